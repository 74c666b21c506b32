/*
 * Updates the map presenter's parent info for the route, but only when the route has a current
 * slot.
 */
package app.presenter

import app.model.student.Route

class ShowRouteAction(private val route: Route, private val presenter: MapPresenter) : () -> Unit {

    override fun invoke() {
        if (route.currentSlot() != null) {
            presenter.updateParentInfo(route)
        }
    }
}
