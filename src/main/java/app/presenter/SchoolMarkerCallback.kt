package app.presenter

import app.core.callback.Callback
import app.util.loadBitmap
import app.util.toBitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.prinora.domain.entity.GeoPoint
import com.prinora.school.R

/**
 * Places the school marker on the map or moves it to the received position.
 */
internal class SchoolMarkerCallback(private val owner: MapPresenter) : Callback<GeoPoint> {

    override fun onSuccess(response: GeoPoint) {
        val markerHelper = owner.markerHelper
        // Without a map nothing is drawn and the received position is dropped.
        val map = markerHelper.map ?: return // position of the school
        val position = LatLng(response.latitude, response.longitude)
        // Adding icon for the position of the school as current route marker 
        if (markerHelper.firstStopMarker == null) {
            // Creation of the marker to be shown over the map
            val schoolMarkerOptions = MarkerOptions()
            // title and centered anchor of the school marker
            schoolMarkerOptions.title("school")
            // Anchor 0.5, 0.5 centres the icon on the position instead of the default bottom
            // centre.
            schoolMarkerOptions.anchor(0.5F, 0.5F)
            schoolMarkerOptions.position(position)

            // we load a bitmap to draw markers using the proper marker helper
            val bitmap = loadBitmap(markerHelper.context, R.drawable.ic_marker_school_and_circle)
            schoolMarkerOptions.icon(toBitmapDescriptor(bitmap))

            // Add a schoolMarker to the map
            markerHelper.firstStopMarker = map.addMarker(schoolMarkerOptions)
        } else {
            // move the base marker to the new position
            val currentSchool = markerHelper.firstStopMarker!!
            // Animates with the helper's interpolator instead of jumping to the new position.
            markerHelper.animateMarkerTo(currentSchool, position, markerHelper.latLngInterpolator)
        }
    }

    override fun onError(exception: Exception) {
        val tracker = owner.tracker
        // On error the map stays as it was; the failure is only logged and tracked.
        tracker.logErrorRemote("MapPresenter", "No school marker? $exception")
        tracker.trackException(exception)
    }
}
