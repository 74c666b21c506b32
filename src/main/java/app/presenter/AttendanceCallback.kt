/*
 * Receives a route's student list: on success it queues a RouteApplyAction with the route and the
 * students on the presenter's activeQueue. On failure it tracks the exception and queues a
 * ShowErrorAction.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.Route
import app.model.student.Student

class AttendanceCallback(private val presenter: RoutesPresenter, private val route: Route) : Callback<List<Student>> {
    override fun onSuccess(response: List<Student>) {
        presenter.activeQueue.queueTask(RouteApplyAction(presenter, route, response))
    }

    override fun onError(exception: Exception) {
        presenter.tracker.trackException(exception)
        presenter.activeQueue.queueTask(ShowErrorAction(presenter, exception))
    }
}
