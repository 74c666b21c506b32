/*
 * This queued task asks the map presenter to reload its routes.
 */
package app.presenter

class ReloadStudentsAction(private val presenter: MapPresenter) : () -> Unit {

    override fun invoke() {
        presenter.reloadRoutes()
    }
}
