/*
 * Beyond BaseView, the view shows students with an authorization flag, a route with its onboarding
 * flag, the header, an empty state and the bus line.
 */
package app.route.contracts

import app.model.student.Route
import app.model.student.Student

/**
 * The route information: bus line, stops, times, supervisors and students.
 */
interface RouteInfoViewContract : BaseView {
    fun showStudents(students: List<Student>, isAuthorized: Boolean)
    fun showRoute(route: Route, isOnBoardingShown: Boolean)
    fun setupHeader()
    fun showNoRouteState()
    fun enableBusLine()
}
