/*
 * Shows loading on the map view, then confirms absences for the given students. SendRouteCallback
 * then either continues to send the route or reports the error.
 */
package app.presenter

import app.model.student.Route

import app.model.student.Student

class SubmitRouteAction(private val owner: RouteMonitorPresenter,
                                private val routes: List<Student>,
                                private val route: Route,
                                private val callback: () -> Unit): () -> Unit {
    override fun invoke() {
        owner.mapPresenter.view.showLoading()
        owner.confirmAbsencesUseCase.confirmAbsences(routes, SendRouteCallback(owner, route, callback))
    }
}
