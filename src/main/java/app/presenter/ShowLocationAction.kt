/*
 * Replays the presenter's current route mode through onRouteStateChange.
 */
package app.presenter

class ShowLocationAction(private val presenter: MapPresenter): () -> Unit {

    override fun invoke() {
        presenter.onRouteStateChange(presenter.state.mode)
    }
}
