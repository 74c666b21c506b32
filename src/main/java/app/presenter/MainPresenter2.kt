/*
 * Drives the trip actions screen. bindView first loads the route count and then splits by user
 * role. Monitors get a subscription to route activity that schedules a full route refresh. Other
 * roles load local students and watch pending and refreshed notifications tied to the view
 * lifecycle, and parents also subscribe to the message board. Most view updates go through
 * activeQueue.queueTask rather than running at once, and toolbar setup runs last for every role.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.NotificationRouteState
import app.model.student.Person
import com.prinora.school.navigator.contract.ScreenNavigator
import app.route.contracts.TripActionsView
import app.usecase.CheckRouteActiveUseCase
import app.usecase.CheckUserCannotChangeRouteUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.CheckLastSeenBoardMessagesUseCase
import app.usecase.MonitorRouteUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.RefreshRouteUseCase
import app.usecase.RouteCountUseCase
import app.usecase.GetLocalStudentsUseCase
import app.usecase.SubscribeMessagesUseCase
import com.prinora.school.helper.LifecycleParentNotificationListener
import com.prinora.school.helper.LifecycleRefreshLastNotificationsListener

class MainPresenter2(
    view: TripActionsView,
    navigator: ScreenNavigator,
    havePendingNotifications: HasRoutesUseCase,
    internal val checkUserCannotChangeRouteUseCase: CheckUserCannotChangeRouteUseCase,
    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
    private val routesCount: RouteCountUseCase,
    private val localStudents: GetLocalStudentsUseCase,
    internal val activeDeviceCheck: CheckRouteActiveUseCase,
    internal val messagesBoardSubscription: SubscribeMessagesUseCase,
    internal val lastSeenBoardCheck: CheckLastSeenBoardMessagesUseCase,
    private val routeFullDataUpdate: RefreshRouteUseCase,
    internal val routeStateSubscription: MonitorRouteUseCase
) : BasePresenter<TripActionsView, ScreenNavigator>(view, navigator) {

    /**
     * Reports whether pending notifications exist. It is bound to the view lifecycle in bindView
     * and is triggered again by onNotificationsRefreshed.
     */
    private val parentNotificationListener =
        LifecycleParentNotificationListener(havePendingNotifications)

    private val refreshLastNotifications =
        LifecycleRefreshLastNotificationsListener(refreshLastNotificationsUseCase)

    /**
     * Only a count above one asks for trip confirmation: 2 routes trigger confirmTrip, while 0 or
     * 1 route does nothing.
     */
    private fun onRoutesCountLoaded(response: Int) {
        if (response > 1) {
            activeQueue.queueTask {
                view.confirmTrip()
            }
        }
    }

    /**
     * A null result means the user may change route and is sent to route selection. Otherwise the
     * id and name of the blocking route are shown.
     */
    internal fun onUserChangeChecked(result: CheckUserCannotChangeRouteUseCase.SelectedRoute?) {
        activeQueue.queueTask {
            if (result == null) {
                navigator.openRouteSelection()
            } else {
                navigator.showRouteChangeNotAvailable(result.routeId, result.routeName)
            }
        }
    }

    /**
     * Runs directly rather than through the queue. The first two status types share the same
     * navigation, and each of the other types maps to its own view call.
     */
    internal fun onActiveDeviceResult(status: CheckRouteActiveUseCase.ActiveStatus) {
        when (status.type) {
            CheckRouteActiveUseCase.ActiveStatusType.ROUTE_NOT_ACTIVE,
            CheckRouteActiveUseCase.ActiveStatusType.THIS_USER_SAME_DEVICE -> {
                navigator.openMonitorAttendances()
            }
            CheckRouteActiveUseCase.ActiveStatusType.OTHER_USER_ACTIVE ->{
                view.showTripError(status.deviceName)
            }
            CheckRouteActiveUseCase.ActiveStatusType.THIS_USER_OTHER_DEVICE -> {
                view.clearTrip()
            }
        }
    }

    private fun onLocalStudentsLoaded(students: List<Any>) {
        activeQueue.queueTask {
            if (students.isNotEmpty()) {
                view.showTripEmpty()
            }
        }
    }

    private fun onHaveNotifications(haveNotifications: Boolean) {
        view.setTripChecked(haveNotifications)
    }

    /**
     * A refresh that changed nothing leaves the pending state as it is. An update makes the
     * listener report again, and that report reaches onHaveNotifications.
     */
    private fun onNotificationsRefreshed(didUpdate: Boolean) {
        if (didUpdate) {
            parentNotificationListener.notifyListener()
        }
    }

    override fun bindView() {
        // Build flavor check, only true on "dev" builds
        if ("pro" == "dev") {
            view.cancelTrip()
        }

        // Runs for every role before the role split, and the count arrives in onRoutesCountLoaded.
        routesCount.run(null) { response ->
            onRoutesCountLoaded(response)
        }

        if (userRole == Person.Role.MONITOR) {
            view.hideTripActions()
            view.showTripActions()
            // Asks for changes to the active flag only. On success a full route refresh is posted
            // through activeQueue.postDelayed, and on error refreshTrip is queued.
            routeStateSubscription.requestChange(
                MonitorRouteUseCase.ChangeKind.ONLY_IS_ACTIVE,
                true,
                object: Callback<NotificationRouteState> {
                    override fun onSuccess(response: NotificationRouteState) {
                        activeQueue.postDelayed(2) {
                            // The label this@MainPresenter2 is required because a plain this here
                            // refers to the anonymous Callback.
                            routeFullDataUpdate.refresh(RouteUpdateCallback(this@MainPresenter2))
                        }
                    }

                    override fun onError(exception: Exception) {
                        activeQueue.queueTask {
                            view.refreshTrip()
                        }
                    }
                }
            )
        } else {
            localStudents(null) { onLocalStudentsLoaded(it) }

            // Both watchers take view.lifecycle, so their callbacks are tied to the view's
            // lifecycle rather than to the presenter.
            parentNotificationListener.watch(view.lifecycle, this) { onHaveNotifications(it) }

            refreshLastNotifications.watch(view.lifecycle, this) { onNotificationsRefreshed(it) }

            if (userRole == Person.Role.PARENTS) {
                // Only parents subscribe to the message board, and SyncResponseCallback receives
                // the results.
                messagesBoardSubscription.subscribe("InformationPresenter", true, SyncResponseCallback(this@MainPresenter2))
            }
        }

        // Runs for every role after the branch above.
        navigator.hideBackButton()
        navigator.showToolbar()
    }
}
