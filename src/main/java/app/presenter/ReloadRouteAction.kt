/*
 * Wraps MapPresenter.reloadRoute as a function value that can be passed to queues or callbacks.
 */
package app.presenter

/**
 * A queueable action that only calls reloadRoute on the map presenter.
 */
class ReloadRouteAction(private val presenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        presenter.reloadRoute()
    }
}
