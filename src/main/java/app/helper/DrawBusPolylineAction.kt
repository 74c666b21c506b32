/*
 * Adds a 12-pixel bus route polyline with rounded joints and caps through the given points. It
 * stores the polyline in owner.busPolyline and then runs the optional callback.
 */
package app.helper

import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.prinora.school.R
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap

class DrawBusPolylineAction(
        private val owner: BusMarkerManager,
        private val map: GoogleMap,
        private val points: List<LatLng>,
        private val callback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        val options = PolylineOptions()
        options.addAll(points)
        options.jointType(JointType.ROUND)
        options.startCap(RoundCap())
        options.endCap(RoundCap())
        options.width(12f)
        options.color(ContextCompat.getColor(owner.context, R.color.bus_polyline))
        owner.busPolyline = map.addPolyline(options)
        // The callback runs only after the polyline is on the map and stored in owner.
        callback?.invoke()
    }
}
