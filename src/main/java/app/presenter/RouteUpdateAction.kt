/*
 * Loads the route into the attendances presenter, then hides the loading indicator.
 */
package app.presenter

import app.model.student.Route

internal class RouteUpdateAction(private val owner: MonitorAttendancesPresenter, 
        private val route: Route) : () -> Unit {
    
    override fun invoke() {
        owner.loadRoute(route)
        owner.view.hideLoading()
    }

}
