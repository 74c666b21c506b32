/*
 * Drives the route selection screen. It reads the user's stored route, loads the school's stations
 * once, and checks whether each route item has a current slot. It then either fills the view with
 * a BusRouteAdapter or shows an empty state and reports that the user has no routes. bindView
 * starts the chain, in the onboarding flow only after a server version check; RoutesCallback
 * chooses between the list and the empty state; confirmSelectedRoute saves the choice and hands
 * control to the navigator. Results from use case callbacks reach the view and navigator through
 * activeQueue tasks.
 */
package app.presenter

import android.view.View
import app.core.callback.Callback
import app.di.TrackerImpl
import app.helper.AppVersionHelper
import app.model.student.Person
import app.model.student.Route
import app.model.student.RouteEvent
import app.model.student.Station
import com.prinora.school.navigator.contract.SelectRouteNavigator
import com.prinora.school.navigator.contract.SetRouteNavigator
import app.parent.ui.BusRouteAdapter
import app.route.contracts.SelectRouteView
import app.usecase.GetCurrentUserUseCase
import app.usecase.GetSchoolsUseCase
import app.usecase.GetUserUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.NotificationConfiguredUseCase
import app.usecase.OnboardingShownUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.SchoolListUseCase
import app.usecase.SchoolStatusUseCase
import app.usecase.SelectRouteUseCase
import app.usecase.GetPendingNotificationsUseCase
import app.usecase.TrackingLogsUseCase
import app.usecase.UseCaseInjector
import com.prinora.school.R

class SelectRoutePresenter(
        view: SelectRouteView,
        navigator: SelectRouteNavigator,
        private val getRemoteSchoolRoutesUseCase: SchoolListUseCase,
        private val setRouteSelectedUseCase: SelectRouteUseCase,
        private var getLocalRouteSelectedUseCase: GetCurrentUserUseCase,
        private var getPendingNotificationsUseCase: GetPendingNotificationsUseCase,
        private val getServerAppVersionUseCase: TrackingLogsUseCase,
        internal val appVersionHelper: AppVersionHelper,
        private val checkRouteIsConfigured: NotificationConfiguredUseCase,
        private val isOnboardingShowedUseCase: OnboardingShownUseCase,
        havePendingNotifications: HasRoutesUseCase,
        refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
        private val getUserUseCase: GetUserUseCase,
        private val getLocalSchoolRoutesUseCase: GetSchoolsUseCase,
        private val notifySchoolUserHasNoRoutesUseCase: SchoolStatusUseCase
) : NotificationPresenter<SelectRouteView, SelectRouteNavigator>(
        view,
        navigator,
        refreshLastNotificationsUseCase,
        havePendingNotifications) {

    /**
     * Stations from the last successful load. While non-null, loadRoutes reuses them instead of
     * calling either use case, and showRoutesDialog needs it to be set.
     */
    private var routes: ArrayList<Station>? = null
    /**
     * Set only inside the queued task of showRoutesDialog, so openSelectedRoute and
     * confirmSelectedRoute treat a null adapter as no selection until the list is shown.
     */
    private var routeAdapter: BusRouteAdapter? = null

    override fun bindView() {
        // Subscribing needs both the parent role and available notifications, but the continue
        // button is hidden whenever notifications are available, whatever the role.
        if (userRole == Person.Role.PARENTS &&
                navigator.isNotificationsAvailable()) {
            subscribeNotifications()
        }
        if (navigator.isNotificationsAvailable()) {
            view.hideContinueButton()
        }

        view.setTitle(navigator.toolbarTitle)

        val isConfirmMode = navigator.isSettingsFlow()
        // In the settings flow, loading stays visible until showRoutesDialog, an empty state or an
        // error hides it.
        if (isConfirmMode) {
            view.showLoading()
        }
        view.showShadow()

        // In the onboarding flow the stored route is read only after the version callback runs the
        // queued task; otherwise it is read at once.
        if (navigator.isOnboardingFlow()) {
            getServerAppVersionUseCase.execute(SelectRouteVersionCallback(this) {
                activeQueue.queueTask {
                    localAction()
                }
            })
        } else {
            localAction()
        }
    }

    private fun localAction() {
        getLocalRouteSelectedUseCase.run(null) { routeSelected -> onRouteSelected(routeSelected) }
    }

    /**
     * Without a cached list, canSkipStep picks the source: true reads stations through the local
     * use case, false through the remote one. Both end in RoutesCallback.onSuccess, and only the
     * remote path can reach onError. routeId is carried along to preselect a row.
     */
    fun loadRoutes(routeId: String?) {
        val errorCallback = RoutesCallback(this, routeId)
        val routes = this@SelectRoutePresenter.routes
        if (routes == null) {
            val isOnline = navigator.canSkipStep()
            if (isOnline) {
                getLocalSchoolRoutesUseCase.run(null) {routes1 -> onRoutesLoaded(errorCallback, routes1)}
            } else {
                getRemoteSchoolRoutesUseCase.loadSchools(errorCallback)
            }
        } else {
            // Cached stations go straight to onSuccess, which recounts them and builds a new
            // adapter.
            errorCallback.onSuccess(routes)
        }
    }

    private fun onRoutesLoaded(
            errorCallback: RoutesCallback,
            response: List<Station>) {
        errorCallback.onSuccess(response)
    }

    /**
     * Enables continue only when the adapter exists and selectedPosition points at a row with a
     * route. getOrNull turns an out-of-range position, such as a negative one, into null instead
     * of throwing.
     */
    fun openSelectedRoute() {
        val routeAdapter = routeAdapter
        val routeValue = when (routeAdapter) {
            null -> null
            else -> routeAdapter.rows.getOrNull(routeAdapter.selectedPosition)
        }?.route

        if (routeAdapter != null && routeValue != null) {
            view.enableContinue()
        }
    }

    fun confirmSelectedRoute() {
        val routeAdapter = routeAdapter
        val routeValue = when (routeAdapter) {
            null -> null
            else -> routeAdapter.rows.getOrNull(routeAdapter.selectedPosition)
        }?.route
        // Uses the same lookup as openSelectedRoute; with no valid row the user gets a toast
        // instead.
        if (routeAdapter != null && routeValue != null) {
            // The settings flow only reports the route to the navigator. Other flows first persist
            // it by name and continue in confirmRouteSelection once that call returns.
            if (navigator.isSettingsFlow()) {
                navigator.showRouteSelected(routeValue, true)
            } else {
                setRouteSelectedUseCase.selectRoute(routeValue.name) { tokenSaved ->
                    confirmRouteSelection(routeValue, tokenSaved)
                }
            }
        } else {
            view.showToastById(R.string.error_no_route_selected)
        }
    }

    private fun confirmRouteSelection(
            routeValue: Route,
            tokenSaved: Void?) {
        // Parents whose notifications are configured finish navigation if the onboarding use case
        // reports true, and open onboarding otherwise. Unconfigured parents go to the
        // route-selected screen with the flag set to false. Every other role finishes navigation
        // directly. Both finishing paths cast the navigator to SetRouteNavigator.
        if (userRole == Person.Role.PARENTS) {
            checkRouteIsConfigured.isNotificationConfigured { isConfigured ->
                if (isConfigured) {
                    isOnboardingShowedUseCase.run(null) { enable ->
                        activeQueue.queueTask {
                            if (enable) {
                                (navigator as SetRouteNavigator).finishAllNavigation()
                            } else {
                                (navigator as SetRouteNavigator).openOnboarding()
                            }
                        }
                    }
                } else {
                    activeQueue.queueTask {
                        navigator.showRouteSelected(routeValue, false)
                    }
                }
            }
        } else {
            activeQueue.queueTask { (navigator as SetRouteNavigator).finishAllNavigation() }
        }
    }

    /**
     * Builds the adapter from the cached routes, so it must run after RoutesCallback.onSuccess has
     * stored them. Pending notification ids become a set, and a null routeId becomes an empty
     * string.
     */
    private fun showRoutesDialog(routeId: String?,
                                 pendingNotifications: List<RouteEvent>) {
        val showActionButton = navigator.isSettingsFlow()
        // The row button confirms the route in the settings flow and only enables continue in
        // other flows.
        val btnConfirmListener = if (showActionButton) {
            View.OnClickListener { onConfirmClick(it) }
        } else {
            View.OnClickListener { onDetailsClick(it) }
        }
        val repositoryAdapter = if (routeId != null) {
            BusRouteAdapter(
                    getContext(),
                    routes!!,
                    routeId,
                    showActionButton,
                    btnConfirmListener,
                    HashSet(pendingNotifications.map { n -> n.id }))
        } else {
            BusRouteAdapter(
                    getContext(),
                    routes!!,
                    "",
                    showActionButton,
                    btnConfirmListener,
                    HashSet(pendingNotifications.map { n -> n.id }))
        }

        // The adapter is stored before openSelectedRoute runs, so a preselected row can enable
        // continue at once.
        activeQueue.queueTask {
            this@SelectRoutePresenter.routeAdapter = repositoryAdapter
            view.setRoutes(repositoryAdapter)
            openSelectedRoute()
            view.hideLoading()
        }
    }

    private fun onConfirmClick(view: View) {
        confirmSelectedRoute()
    }

    private fun onDetailsClick(view: View) {
        openSelectedRoute()
    }

    /**
     * A missing stored route still loads the list, just with nothing preselected.
     */
    private fun onRouteSelected(route: Route?) {
        if (route == null) {
            loadRoutes(null)
        } else {
            loadRoutes(route.routeId)
        }
    }

    /**
     * Reached only when there are no route items or at least one lacks a current slot. Parents are
     * blocked in both cases; other roles still get the list as long as any item exists. Example: 2
     * stations holding 3 items, 1 without a slot, give count 3 and withoutStopCount 1, so a parent
     * sees the no-stops message while another role sees all 3 items.
     */
    private fun handleRouteCheckResult(withoutStopCount: Int, count: Int, routeId: String?,
                                       user: Person) {
        activeQueue.queueTask {
            if (user.role == Person.Role.PARENTS) {
                view.hideLoading()
                // The no-stops message wins whenever any item lacks a slot; otherwise count is 0
                // and the no-route message is used.
                val message: String = if (withoutStopCount > 0) {
                    getString(R.string.route_label_no_stops_associated)
                } else {
                    getString(R.string.route_label_no_route_associated)
                }

                (tracker as TrackerImpl).logErrorRemote(
                        "SelectRoutePresenter",
                        "User ${user.id} can't progress: $message")

                view.showEmptyState(message)

                notifyNoRoutes()
            } else {
                if (count > 0) {
                    getPendingNotificationsUseCase.run(null) { pendingNotifications ->
                        showRoutesDialog(routeId, pendingNotifications)
                    }
                } else {
                    view.hideLoading()
                    val message: String = getString(R.string.route_label_no_route_associated)

                    (tracker as TrackerImpl)
                            .logErrorRemote("SelectRoutePresenter",
                                    "User ${user.id} can't progress: $message")

                    view.showEmptyState(message)

                    notifyNoRoutes()
                }
            }
        }
    }

    /**
     * Reports the empty state through a use case called with empty request values; its result goes
     * to NoRoutesReportCallback.
     */
    private fun notifyNoRoutes() {
        notifySchoolUserHasNoRoutesUseCase.run(UseCaseInjector.EMPTY_REQUEST_VALUES,
                NoRoutesReportCallback(this))
    }

    /**
     * Receives station lists from both load paths, and the cached list directly from loadRoutes.
     */
    class RoutesCallback(private val presenter: SelectRoutePresenter,
                         private val routeId: String?)

        : Callback<List<Station>> {

        /**
         * A load failure hides loading and shows the exception; no empty state or report follows.
         */
        override fun onError(exception: Exception) {
            presenter.activeQueue.queueTask {
                presenter.view.hideLoading()
                presenter.view.showError(exception)
            }
        }

        override fun onSuccess(response: List<Station>) {
            // Copies the response into the cache before counting, so showRoutesDialog can read it
            // later, even from the non-parent path of handleRouteCheckResult.
            presenter.routes = ArrayList(response)
            // count totals route items across all stations; withoutStopCount totals those whose
            // currentSlot() is null.
            var count = 0
            var withoutStopCount = 0
            for (route in response) {
                for (routeItem in route.routes) {
                    count++
                    if (routeItem.currentSlot() == null) {
                        withoutStopCount++
                    }
                }
            }
            // The list is shown at once only when there is at least one item and every item has a
            // slot. Any other outcome needs the user's role to decide.
            if (count > 0 && withoutStopCount < 1) {
                presenter.getPendingNotificationsUseCase.run(null) { pendingNotifications ->
                    presenter.showRoutesDialog(routeId, pendingNotifications)
                }
            } else {
                presenter.getUserUseCase.run(null) { user ->
                    presenter.handleRouteCheckResult(withoutStopCount, count, routeId, user)
                }
            }
        }
    }
}
