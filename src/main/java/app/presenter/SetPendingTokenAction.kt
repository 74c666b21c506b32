/*
 * Stores the token as the map presenter's pending message, then stops the route.
 */
package app.presenter

class SetPendingTokenAction(private val presenter: MapPresenter, private val token: String) : () -> Unit {
    override fun invoke() {
        presenter.pendingMessage = token
        presenter.stopRoute()
    }
}
