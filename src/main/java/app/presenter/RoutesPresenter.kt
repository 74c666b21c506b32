/*
 * Drives the route screen for two kinds of navigator. A SetRouteNavigator gets the route-setup
 * flow with onboarding. A NotificationNavigator gets the parent route view with a notification
 * badge and a route count. In every case, bindView ends by showing loading and requesting the
 * selected-route status, and the result goes to RouteResponseCallback3. Use case results are
 * applied through activeQueue.queueTask, so view and navigation calls run from the presenter's
 * queue. For parent users, two lifecycle-bound listeners work together. A refresh that updated
 * data triggers the pending-notifications check again, and every pending result after the first
 * reloads the route status.
 */
package app.presenter

import com.prinora.school.helper.LifecycleParentNotificationListener
import com.prinora.school.helper.LifecycleRefreshLastNotificationsListener

import app.model.student.Person
import app.model.student.Route
import com.prinora.school.navigator.contract.BaseNavigator
import com.prinora.school.navigator.contract.NotificationNavigator
import com.prinora.school.navigator.contract.SetRouteNavigator
import app.route.contracts.RouteInfoViewContract
import app.usecase.GetRouteSelectedStatusUseCase
import app.usecase.CheckUserCannotChangeRouteUseCase
import app.usecase.CheckUserCannotChangeRouteUseCase.SelectedRoute
import app.usecase.HasRoutesUseCase
import app.usecase.OnboardingShownUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.RouteCountUseCase
import app.usecase.RouteLoadUseCase
import app.usecase.GetLocalStudentsUseCase

class RoutesPresenter(view: RouteInfoViewContract, navigator: BaseNavigator, private val getRouteSelectedStatusUpdatedUseCase: GetRouteSelectedStatusUseCase, internal var checkUserCannotChangeRouteUseCase: CheckUserCannotChangeRouteUseCase, private val isOnboardingShowedUseCase: OnboardingShownUseCase, havePendingNotifications: HasRoutesUseCase, refreshLastNotificationsUseCase: RefreshLastNotificationUseCase, private val getRoutesCountUseCase: RouteCountUseCase, internal val getLocalStudentsUseCase: GetLocalStudentsUseCase, internal val getRemoteStudentsUseCase: RouteLoadUseCase) : BasePresenter<RouteInfoViewContract, BaseNavigator>(view, navigator) {
    private val pendingNotificationsListener: LifecycleParentNotificationListener = LifecycleParentNotificationListener(havePendingNotifications)
    private val refreshLastNotificationsListener: LifecycleRefreshLastNotificationsListener = LifecycleRefreshLastNotificationsListener(refreshLastNotificationsUseCase)
    /**
     * Each of these is null when the navigator lacks that interface. bindView tests the setup
     * navigator first, so a navigator that implements both gets only the shadow.
     */
    private val routesNavigator = navigator as? SetRouteNavigator
    internal val parentsNavigator = navigator as? NotificationNavigator
    /**
     * The first pending-notifications result skips the reload, because bindView has already
     * requested the route status.
     */
    private var isFirstLoad = true
    internal var routesState: Route? = null

    override fun bindView() {
        when {
            routesNavigator != null -> {
                view.showShadow()
            }
            parentsNavigator != null -> {
                view.showNoRouteState()
                view.setupHeader()
                parentsNavigator.hideNotificationsBadge()
                getRoutesCountUseCase.run(null) { handleRoutesCountChanged(it) }
                // The listeners are registered only for parent users, so for other roles the badge
                // is never updated and the status is never reloaded from notifications.
                if (userRole == Person.Role.PARENTS) {
                    pendingNotificationsListener.watch(
                            lifecycle = view.lifecycle,
                            basePresenter = this,
                            listener = { handlePendingNotifications(it) })
                    refreshLastNotificationsListener.watch(
                            lifecycle = view.lifecycle,
                            basePresenter = this,
                            listener = { handleNotificationsRefreshed(it) })
                }
            }
        }
        view.showLoading()
        getRouteSelectedStatusUpdatedUseCase.executeDefault(RouteResponseCallback3(this))
    }

    internal fun handleUserCannotChangeRoute(result: SelectedRoute?) {
        activeQueue.queueTask {
            // A null result opens route selection, and a non-null result shows why the route can't
            // change. Either !! throws if the navigator is not a NotificationNavigator.
            if (result == null) parentsNavigator!!.openRouteSelection() else {
                parentsNavigator!!.showRouteChangeNotAvailable(
                        result.routeId,
                        result.routeName)
            }
        }
    }

    private fun handleRouteSelectedStatusChanged(enable: Boolean) {
        activeQueue.queueTask {
            if (enable) {
                // Both branches do nothing when the navigator is not a SetRouteNavigator.
                routesNavigator?.finishAllNavigation()?:Unit
            } else {
                routesNavigator?.openOnboarding()
            }
        }
    }

    /**
     * The continue button of the route setup: the map once the onboarding was shown, else the
     * onboarding.
     */
    fun handleRouteSelectedStatus() {
        isOnboardingShowedUseCase.run(null) { handleRouteSelectedStatusChanged(it) }
    }

    private fun handleRoutesCountChanged(count: Int) {
        // For example, a count of 2 enables the bus line, while a count of 1 or 0 leaves it
        // disabled.
        if (count > 1) {
            activeQueue.queueTask { view.enableBusLine() }
        }
    }

    private fun handlePendingNotifications(haveNotifications: Boolean) {
        parentsNavigator!!.showNotificationsBadge(haveNotifications)
        when {
            isFirstLoad -> isFirstLoad = false
            else -> {
                view.showLoading()
                getRouteSelectedStatusUpdatedUseCase.executeDefault(RouteResponseCallback3(this))
            }
        }
    }

    private fun handleNotificationsRefreshed(didUpdate: Boolean) {
        if (didUpdate) {
            // This runs the pending check again so the badge reflects the newly refreshed
            // notifications.
            pendingNotificationsListener.notifyListener()
        }
    }
}
