/*
 * Decodes an encoded polyline and posts a DrawBusPolylineAction that draws it on the marker
 * helper's map, followed by ReloadRouteAction. If no map is attached yet, it returns without doing
 * anything.
 */
package app.presenter

import app.helper.DrawBusPolylineAction
import app.util.decodePolyline
import app.util.postAction

class DecodePolylineAction(private val presenter: MapPresenter,
                           private val encodedPolyline: String) : () -> Unit {
    override operator fun invoke() {
        val helper = presenter.markerHelper
        val map = helper.map ?: return
        postAction(DrawBusPolylineAction(helper, map, decodePolyline(encodedPolyline), ReloadRouteAction(presenter)))
    }
}
