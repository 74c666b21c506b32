/*
 * Applies a loaded route: stores it as routesState and shows it, plus the students when a list was
 * given.
 */
package app.presenter

import app.model.student.Person
import app.model.student.Route
import app.model.student.Student

internal class RouteApplyAction(private val owner: RoutesPresenter, 
        private val route: Route, 
        private val routeSteps: List<Student>?) : () -> Unit {

    override fun invoke() {
        owner.view.hideLoading()
        owner.routesState = route
        // The flag is true only for the parents role.
        owner.view.showRoute(route, owner.userRole == Person.Role.PARENTS)
        if (routeSteps != null) {
            // Refresh is offered only when a parents navigator exists.
            val showRefresh = owner.parentsNavigator != null
            owner.view.showStudents(routeSteps, showRefresh)
        }
    }

}
