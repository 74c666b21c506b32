/*
 * Starts a route for the presenter's selectedStop, which must be non-null. An active stop starts
 * at once. Otherwise the school location is fetched first, then passed to onRouteSelected, and
 * failures go to handleError.
 */
package app.presenter

import app.core.callback.Callback
import com.prinora.domain.entity.GeoPoint

class CheckOnlineStatusAction(private val presenter: MapPresenter) : () -> Unit {
    override operator fun invoke() {
        val stop = presenter.selectedStop!!
        if (stop.isActive) {
            presenter.startRoute()
        } else {
            presenter.getRouteSelectedSchoolLocationUseCase.fetchLocation(object : Callback<GeoPoint> {
                override fun onSuccess(result: GeoPoint) = presenter.onRouteSelected(result)

                override fun onError(error: Exception) = presenter.handleError(error)
            })
        }
    }
}
