/*
 * Runs the active-device check and passes its result, with the route, to handleStudentRouteResult;
 * a null route drops the result.
 */
package app.presenter

import app.model.student.Route

class RouteRefreshAction(val owner: RouteMonitorPresenter, val route: Route?) :
    () -> Unit {
    override fun invoke() {
        owner.checkActiveDeviceUseCase.run(null) { result -> route?.let { owner.handleStudentRouteResult(it, result) } }
    }
}
