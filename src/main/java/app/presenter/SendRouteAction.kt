/*
 * Fetches the route through the map presenter and continues with SaveUserAction, which receives
 * the msgSent callback.
 */
package app.presenter

import app.model.student.Route

class SendRouteAction(
        private val p: RouteMonitorPresenter,
        private val r: Route,
        private val msgSent: () -> Unit
) : () -> Unit {
    override fun invoke() {
        p.mapPresenter.getRouteAndContinue(r, SaveUserAction(p, msgSent))
    }
}
