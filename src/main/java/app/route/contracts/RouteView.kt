/*
 * Declares a view that holds a nullable LostItem route and shows a given one.
 */
package app.route.contracts

import app.model.student.LostItem

interface RouteView : BaseView {
    val route: LostItem?

    fun showRoute(route: LostItem)
}
