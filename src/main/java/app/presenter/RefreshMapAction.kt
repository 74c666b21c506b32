/*
 * Posts ReloadRouteAction through postAction rather than reloading the route inline.
 */
package app.presenter

import app.util.postAction

class RefreshMapAction(private val presenter: MapPresenter) : () -> Unit {
    override operator fun invoke() {
        postAction(ReloadRouteAction(presenter))
    }
}
