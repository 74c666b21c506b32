/*
 * Callback for confirming absences. On success it queues SendRouteAction on the map presenter's
 * queue, passing the route and onSent along. On failure it hands the exception to the map
 * presenter's handleError.
 */
package app.presenter

import app.model.student.Route

import app.core.callback.Callback

class SendRouteCallback(private val presenter: RouteMonitorPresenter,
                        private val route: Route,
                        private val onSent: () -> Unit): Callback<Unit> {
    override fun onSuccess(response: Unit) {
        presenter.mapPresenter.activeQueue.queueTask(SendRouteAction(presenter, route, onSent))
    }

    override fun onError(exception: Exception) {
        presenter.mapPresenter.handleError(exception)
    }
}
