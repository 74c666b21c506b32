/*
 * Wraps a string callback so that a loaded polyline is stored through the route controller's
 * polyline DAO before the wrapped callback hears of it. The stored value is a TripMeta built from
 * the url, the result and the route id.
 */
package app.data

import app.core.callback.Callback
import app.model.student.TripMeta

class PolylineLoadCallback(
    private val callback: Callback<String>,
    private val routeController: RouteControllerImpl,
    private val routeId: String,
    private val url: String
) : Callback<String?> {
    override fun onSuccess(thenResult: String?) {
        // Only a non-null result is cached and forwarded. A null result stores nothing.
        if (thenResult != null) {
            // The polyline is cached before the caller is notified.
            routeController.polylineDao.upsertPolyline(TripMeta(url, thenResult, routeId))
            callback.onSuccess(thenResult)
        } else {
            // No result: report error code 10000
            callback.onError(Exception("10000"))
        }
    }

    /**
     * Errors pass straight through to the wrapped callback, and nothing is cached.
     */
    override fun onError(exception: Exception) {
        callback.onError(exception)
    }
}
