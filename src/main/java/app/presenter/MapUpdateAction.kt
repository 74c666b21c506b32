/*
 * Action that stops the route through the map presenter.
 */
package app.presenter

class MapUpdateAction(private val presenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        presenter.stopRoute()
    }
}
