/*
 * Receives route options, chooses how the students are loaded, then queues a RouteApplyAction on
 * the presenter's active queue; failures are tracked and queued as a ShowErrorAction.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.Person
import app.model.student.RouteOptions

/**
 * Handles route responses and prepares the presenter state to display the 
 * final screen. 
 */
internal class RouteResponseCallback3(private val presenter: RoutesPresenter) : Callback<RouteOptions> {

    override fun onSuccess(response: RouteOptions) {
        val route = response.route
        // Parents with a parents navigator read students locally; parents without one fetch them
        // remotely through AttendanceCallback; other roles apply the route with no student list.
        if (presenter.userRole == Person.Role.PARENTS) {
            if (presenter.parentsNavigator != null) {
                presenter.getLocalStudentsUseCase(route.id) {
                    presenter.activeQueue.queueTask(RouteApplyAction(presenter, route, it))
                }
            } else {
                presenter.getRemoteStudentsUseCase(route.id, route.id, AttendanceCallback(presenter, route))
            }
        } else {
            presenter.activeQueue.queueTask(RouteApplyAction(presenter, route, null))
        }
    }

    override fun onError(exception: Exception) {
        presenter.tracker.trackException(exception)
        presenter.activeQueue.queueTask(ShowErrorAction(presenter, exception))
    }

}
