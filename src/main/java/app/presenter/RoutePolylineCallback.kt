/*
 * Receives a route's polyline string. Success queues a DecodePolylineAction with that string.
 * Failure logs the error remotely with the route name and queues showing the error on the route
 * screen.
 */
package app.presenter

import app.core.callback.Callback
import app.di.TrackerImpl
import app.route.contracts.RouteScreenView

class RoutePolylineCallback(private val presenter: MapPresenter) : Callback<String> {
    override fun onSuccess(response: String) {
        presenter.activeQueue.queueTask(DecodePolylineAction(presenter, response))
    }

    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).logErrorRemote("MapPresenter",
                "Error getting polyline for route ${presenter.route?.name}: $exception")
        presenter.activeQueue.queueTask {
            (presenter.view as RouteScreenView).run {
                showError(exception)
            }
        }
    }
}
