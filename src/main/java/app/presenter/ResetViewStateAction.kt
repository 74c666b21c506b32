/*
 * Hides progress, stops monitoring and reloads the route, then clears the route-changing flag
 * last.
 */
package app.presenter

class ResetViewStateAction(private val presenter: MapPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.hideProgress()
        presenter.stopMonitoring()
        presenter.reloadRoute()
        presenter.isRouteChanging = false
    }
}
