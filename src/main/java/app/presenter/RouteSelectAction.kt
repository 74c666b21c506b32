/*
 * A queued action that hides the map's loading, stores the chosen route on the map presenter, and
 * then runs onDone.
 */
package app.presenter

import app.model.student.Route

class RouteSelectAction(
    val owner: RouteMonitorPresenter,
    val route: Route?,
    val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        owner.mapPresenter.view.hideLoading()
        val map = owner.mapPresenter
        map.route = route
        onDone()
    }
}
