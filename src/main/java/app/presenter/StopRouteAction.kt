/*
 * Wraps MapPresenter.stopRoute as a no-argument function value for queues and callbacks.
 */
package app.presenter

/**
 * Stops the route of the map presenter.
 */
internal class StopRouteAction(private val owner: MapPresenter) : () -> Unit {

    override fun invoke() {
        // Only stops the route; no map reload happens in this action.
        owner.stopRoute()
    }

}
