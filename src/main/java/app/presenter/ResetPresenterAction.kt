/*
 * Clears the map presenter's pending message, then stops the route.
 */
package app.presenter

class ResetPresenterAction(private val presenter: MapPresenter) : ()->Unit {

    override fun invoke() {
        presenter.pendingMessage = null
        presenter.stopRoute()
    }
}
