/*
 * Reacts to a new or missing estimation. When the marker helper has a map, it posts either a
 * polyline clear or a polyline draw of the decoded path, and the draw also carries a
 * ReloadRouteAction. It then fires the map information refresher's callback.
 */
package app.presenter

import app.di.TrackerImpl
import app.helper.ClearPolylineAction
import app.helper.DrawEstimationPolylineAction
import app.helper.Estimation
import app.util.decodePolyline
import app.util.postAction

class EstimationUpdateHandler(
    private val presenter: MapPresenter
) : (Estimation?) -> Unit {

    override fun invoke(estimation: Estimation?) {
        val trackerImpl = presenter.tracker as TrackerImpl
        trackerImpl.logSilently(TAG, "Estimation update callback, forcing refresh")

        val helper = presenter.markerHelper
        val reloadMapAction = ReloadRouteAction(presenter)

        val encodedPolyline = estimation?.encodedPolyline
        val map = helper.map
        if (map != null) {
            // A null estimation, or one whose encoded polyline is null or empty, clears the drawn
            // line instead of drawing.
            if (encodedPolyline == null || encodedPolyline.isEmpty()) {
                val clearPolylineAction = ClearPolylineAction(helper)
                postAction(clearPolylineAction)
            } else {
                val decodedPath = decodePolyline(encodedPolyline)
                // An empty decode result is treated as a decoding failure: nothing is drawn or
                // cleared, and the raw string is logged remotely.
                if (decodedPath.isEmpty()) {
                    val trackerImpl2 = helper.tracker as TrackerImpl
                    trackerImpl2.logErrorRemote("MarkerHelper", "Error decoding polyline '$encodedPolyline'")
                } else {
                    val drawPolylineAction = DrawEstimationPolylineAction(helper, map, decodedPath, reloadMapAction)
                    postAction(drawPolylineAction)
                }
            }
        }

        // This runs whether or not a map exists, so a set refresher callback fires on every
        // update.
        val callback = presenter.getMapInformationRefresher().callback
        if (callback != null) {
            callback.invoke()
        }
    }

    companion object {
        private const val TAG = "MapPresenter"
    }
}
