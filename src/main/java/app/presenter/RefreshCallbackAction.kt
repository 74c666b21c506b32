/*
 * Re-delivers the MapPresenter's current route state to onRouteStateChange.
 */
package app.presenter

internal class RefreshCallbackAction(private val presenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        presenter.onRouteStateChange(presenter.state.routeState)
    }
}
