/*
 * Turns the outcome of a route request into queued work on the map presenter. Success queues
 * RouteSelectAction with the new route and the onComplete continuation, and failure queues
 * ShowAttendanceErrorAction.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.Route

class StopAttendanceCallback(
    private val presenter: RouteMonitorPresenter,
    private val onComplete: () -> Unit
) : Callback<Route> {

    override fun onSuccess(response: Route) {
        val action = RouteSelectAction(presenter, response, onComplete)
        presenter.mapPresenter.activeQueue.queueTask(action)
    }

    override fun onError(exception: Exception) {
        val action = ShowAttendanceErrorAction(presenter, exception)
        presenter.mapPresenter.activeQueue.queueTask(action)
    }
}
