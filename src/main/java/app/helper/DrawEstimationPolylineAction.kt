/*
 * Replaces the estimation polyline. It removes any current one from the map and adds a 6-pixel
 * polyline with rounded joints and caps through the given points. It keeps the new one in
 * owner.estimationPolyline and then runs the optional callback.
 */
package app.helper

import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.prinora.school.R
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap

class DrawEstimationPolylineAction(
        private val owner: BusMarkerManager,
        private val map: GoogleMap,
        private val points: List<LatLng>,
        private val callback: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // Removing first keeps at most one estimation polyline on the map when the action runs
        // repeatedly.
        owner.estimationPolyline?.remove()
        val options = PolylineOptions()
        options.addAll(points)
        options.jointType(JointType.ROUND)
        options.startCap(RoundCap())
        options.endCap(RoundCap())
        options.width(6f)
        options.color(ContextCompat.getColor(owner.context, R.color.bus_estimation_polyline))
        owner.estimationPolyline = map.addPolyline(options)
        callback?.invoke()
    }
}
