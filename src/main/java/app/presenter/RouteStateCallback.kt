/*
 * Reacts to route state updates on the map. When the update's routeId equals the current route's
 * name, the route is reloaded, unless a route change is in progress, and every branch is logged.
 * On failure it queues a confirmation on the route screen that calls onFirebaseUidError.
 */
package app.presenter

import app.core.callback.Callback
import app.di.TrackerImpl
import app.model.student.NotificationRouteState
import app.route.contracts.RouteScreenView

class RouteStateCallback(private val presenter: MapPresenter) : Callback<NotificationRouteState> {
    override fun onSuccess(response: NotificationRouteState) {
        // A missing route becomes the text "(null)", which matches only an update carrying that
        // same routeId.
        val currentRoute = presenter.route?.name ?: "(null)"
        if (currentRoute == response.routeId) {
            if (presenter.isRouteChanging) {
                (presenter.tracker as TrackerImpl).logSilently("MapPresenter",
                        "Route state did change but we are ignoring it")
            } else {
                (presenter.tracker as TrackerImpl).logSilently("MapPresenter",
                        "Route state did change! Forcing refresh")
                presenter.reloadRoute()
            }
        } else {
            (presenter.tracker as TrackerImpl).logSilently("MapPresenter",
                    "Not reloading, route ids $currentRoute != ${response.routeId}")
        }
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask {
            (presenter.view as RouteScreenView).confirmAction(presenter::onFirebaseUidError)
        }
    }
}
