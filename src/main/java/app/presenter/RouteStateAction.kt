/*
 * Applies a selected route to the map presenter according to the user's role. For parents it draws
 * stop markers and, when the route is active, subscribes to bus locations and sets up
 * map-information refreshes; an inactive route unsubscribes and shows a toast. For monitors it
 * asks which device holds the route, and onRouteStateChanged turns that answer into view state on
 * the presenter's active queue. Roles other than these two do nothing.
 */
package app.presenter

import app.usecase.AsyncUseCase
import app.di.TrackerImpl
import app.model.student.Person
import app.model.student.Route
import app.usecase.CheckRouteActiveUseCase.ActiveStatus
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType
import app.usecase.SubscribeBusLocationUseCase
import com.prinora.domain.entity.GeoPoint
import com.prinora.school.R

class RouteStateAction(val presenter: MapPresenter, val route: Route?) :
    () -> Unit {
    override fun invoke() {
        when (presenter.userRole) {
            Person.Role.PARENTS -> {
                presenter.updateMapUserState(Person.Role.PARENTS)
                // For parents, route must be non-null: the !! throws otherwise, and after it route
                // is smart-cast, so route.active needs no further check.
                presenter.markerHelper.selectedStop = route!!.currentIndex
                presenter.drawStopMarkers()
                if (route.active) {
                    presenter.view.closeScreen()
                    // The cast gives the callback a typed GeoPoint?, and each location it receives
                    // goes to onLocationChanged.
                    @Suppress("UNCHECKED_CAST")
                    (presenter.getSubscribeBusLocationUseCase as AsyncUseCase<SubscribeBusLocationUseCase.SubscribeParams, GeoPoint?>).run(
                        SubscribeBusLocationUseCase.SubscribeParams(
                            true
                        )
                    ) { latLng: GeoPoint? -> presenter.onLocationChanged(latLng) }
                    // Listening is switched on here and off in the inactive branch, which keeps
                    // the refresher in step with the subscription.
                    presenter.recentlyVisitedRefresher.listening = true
                    presenter.getMapInformationRefresher()
                        .setCallback(ShowRouteAction(route, presenter))

                    // Apply a stored notification if one is pending
                    if (presenter.pendingNotification != null) {
                        (presenter.tracker as TrackerImpl).logDebug(
                            "MapPresenter",
                            "510.Recovering stored notification"
                        )
                        presenter.logNotification(presenter.pendingNotification!!)
                    }
                } else {
                    // Runs the same use case with false and no callback, the counterpart of the
                    // subscription in the active branch.
                    presenter.getSubscribeBusLocationUseCase.run(
                        SubscribeBusLocationUseCase.SubscribeParams(
                            false
                        ), null
                    )
                    presenter.recentlyVisitedRefresher.listening = false
                    presenter.recentlyVisitedRefresher.updateLastStopVisited("")
                    presenter.view.showToast(
                        presenter.getFormattedString(
                            R.string.map_subtitle_route_not_started,
                            route!!.routeId
                        )
                    )
                }
            }

            Person.Role.MONITOR -> {
                presenter.updateMapUserState(Person.Role.MONITOR)
                // The view changes before the device check starts; the result arrives later
                // through the callback below.
                presenter.view.showRetry()
                // onRouteStateChanged lives in the companion, so it takes the presenter explicitly
                // instead of reading this action's fields.
                presenter.checkRouteSelectedActiveDeviceUseCase.run(null) { result ->
                    Companion.onRouteStateChanged(
                        this.presenter,
                        result
                    )
                }
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Takes one ActiveStatus and updates the presenter only inside a queued task, so the view
         * is untouched until the queue runs it.
         */
        fun onRouteStateChanged(presenter: MapPresenter, result: ActiveStatus) {
            presenter.activeQueue.queueTask {
                // pendingMessage is reset for every status, so only THIS_USER_OTHER_DEVICE leaves
                // it set, to the reported device name.
                presenter.pendingMessage = null
                when (result.type) {
                    // The same user on this device is the only case that starts monitoring; the
                    // other three cases stop it.
                    ActiveStatusType.THIS_USER_SAME_DEVICE -> {
                        presenter.updateBusMarker()
                        presenter.startMonitoring()
                    }

                    // OTHER_USER_ACTIVE and THIS_USER_OTHER_DEVICE make the same view changes and
                    // differ only in the stored device name.
                    ActiveStatusType.OTHER_USER_ACTIVE -> {
                        presenter.view.showEmpty()
                        presenter.view.setButtonsEnabled(false)
                        presenter.view.showOffline()
                        presenter.stopMonitoring()
                    }

                    ActiveStatusType.THIS_USER_OTHER_DEVICE -> {
                        presenter.view.showEmpty()
                        presenter.view.setButtonsEnabled(false)
                        presenter.view.showOffline()
                        presenter.stopMonitoring()
                        presenter.pendingMessage = result.deviceName
                    }

                    // An inactive route shows the not-started state and the login prompt instead
                    // of disabling the buttons.
                    ActiveStatusType.ROUTE_NOT_ACTIVE -> {
                        presenter.view.showEmptyState()
                        presenter.view.showEmpty()
                        presenter.view.showRouteNotStarted()
                        presenter.view.showLoginPrompt()
                        presenter.stopMonitoring()
                    }
                }
                // These steps run after the branch for every status, so the state and the markers
                // reflect the latest type.
                presenter.state.statusType = result.type
                presenter.onRouteStateChange(result.type)
                presenter.drawStopMarkers()
            }
        }
    }
}
