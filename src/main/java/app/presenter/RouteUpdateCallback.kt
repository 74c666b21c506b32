/*
 * Only logs the outcome of a route update for a MainPresenter2: success silently, failure
 * remotely. The RouteSelection response itself is never used.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.RouteSelection

internal class RouteUpdateCallback(private val presenter: MainPresenter2) : Callback<RouteSelection> {
    override fun onSuccess(response: RouteSelection) {
        presenter.tracker.logSilently("InformationPresenter", "Did update route on event")
    }

    override fun onError(exception: Exception) {
        presenter.tracker.logErrorRemote("InformationPresenter", "Error updating route in information screen")
    }
}
