/*
 * Holds the map's bus, stop and location markers and polylines, and handles marker clicks and
 * drags on a GoogleMap. A click on a stop marker first restores the icon of the stop highlighted
 * before. It then highlights the clicked stop, unless it is the selected stop, and reports the
 * stop number to selectionListener. Drag callbacks snap each tagged marker back to the start
 * position stored in its MarkerTagData. updateBusMarker adds the bus marker on its first call and
 * animates it to each later position, and does nothing until map is set.
 */
package app.helper

import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.content.Context
import android.util.Property
import androidx.annotation.MainThread
import app.core2.AnalyticsEvents
import app.dialog.IntAnimator
import app.presenter.MapPresenter
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.prinora.domain.entity.GeoPoint
import com.prinora.school.R
import app.util.loadBitmap
import app.util.toBitmapDescriptor
import com.google.android.gms.maps.GoogleMap
import java.util.concurrent.ConcurrentHashMap

class BusMarkerManager(val context: Context, val tracker: AnalyticsEvents) : GoogleMap.OnMarkerClickListener, GoogleMap.OnMarkerDragListener {

    var map: GoogleMap? = null
    var selectionListener: MapPresenter.ValueListener? = null
    var firstStopMarker: Marker? = null
    var lastStopMarker: Marker? = null
    var busMarker: Marker? = null
    var myLocationMarker: Marker? = null
    var busPolyline: Polyline? = null
    var estimationPolyline: Polyline? = null
    var bottomPadding: Int = 0
    private var paddingProperty: IntAnimator? = null
    var distanceMeters = 0.0
    var followingBus = false
    var latLngInterpolator: LatLngInterpolator = LatLngInterpolator.SphericalInterpolator()
    /**
     * Stop number that createIcon compares against to draw the selected-stop icon; starts at -1.
     */
    var selectedStop = -1
    /**
     * Stop whose marker onMarkerClick last highlighted, so the next click can restore its icon;
     * reset to -1 once restored.
     */
    private var previousStop = -1
    /**
     * Stop markers keyed by stop number; onMarkerClick finds the previously highlighted marker
     * here.
     */
    var markersByStop = ConcurrentHashMap<Int, Marker>()
    private var stopNumbersVisible = true

    override fun onMarkerClick(marker: Marker): Boolean {
        val tag = marker.tag as? MarkerTagData
        if (tag != null && tag.isStop) {
            // Restoring the old highlight before drawing the new one leaves at most one stop
            // highlighted by this method.
            val previousMarker = markersByStop[previousStop]
            val previousTag = previousMarker?.tag as? MarkerTagData
            if (previousMarker != null && previousTag != null) {
                previousMarker.setIcon(toBitmapDescriptor(previousTag.createIcon(context, selectedStop, false)))
                previousStop = -1
            }
            // createIcon draws the selected stop the same whatever the highlight flag, so clicking
            // it changes no icon and leaves previousStop at -1.
            if (tag.stopNumber != selectedStop) {
                previousStop = tag.stopNumber
                marker.setIcon(toBitmapDescriptor(tag.createIcon(context, selectedStop, stopNumbersVisible)))
            }
            selectionListener?.onStopSelected(tag.stopNumber)
        }
        // Returning true consumes the click for every marker, so the map's default camera move and
        // info window do not run.
        return true
    }

    /**
     * Every drag callback puts the marker back at its tag's start position, so tagged markers
     * cannot be moved by dragging; untagged markers are left where they are.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        tracker.logSilently("MarkerHelper", "Marker drag end")
        resetToStartPosition(marker)
    }

    override fun onMarkerDragStart(marker: Marker) {
        tracker.logSilently("MarkerHelper", "Detected marker drag start")
        resetToStartPosition(marker)
    }

    override fun onMarkerDrag(marker: Marker) {
        tracker.logSilently("MarkerHelper", "Dragging marker")
        resetToStartPosition(marker)
    }

    @MainThread
    fun animateMarkerTo(marker: Marker, finalPosition: LatLng, latLngInterpolator: LatLngInterpolator) {
        val startPosition = marker.position
        marker.position = finalPosition
        marker.position = startPosition
        // Animates the marker's position property over one second through the given interpolator;
        // setAutoCancel lets a newer animation on the same marker cancel a running one.
        val valueAnimator = ObjectAnimator.ofObject(
                marker,
                Property.of(Marker::class.java, LatLng::class.java, "position"),
                TypeEvaluator<LatLng> { fraction, startValue, endValue ->
                    latLngInterpolator.interpolate(fraction, startValue, endValue)
                },
                finalPosition
        )
        valueAnimator.duration = 1000L
        valueAnimator.setAutoCancel(true)
        valueAnimator.start()
    }

    @MainThread
    fun updateBusMarker(geoPoint: GeoPoint, active: Boolean) {
        // Updates that arrive before map is set are dropped.
        val map = map ?: return

        val busMarker = busMarker
        if (busMarker == null) {
            val options = MarkerOptions()
            options.anchor(0.5f, 0.5f)
            options.title("bus")
            options.position(LatLng(geoPoint.latitude, geoPoint.longitude))
            // The active flag picks the icon only when the marker is first created; later calls
            // move it but keep that icon.
            options.icon(toBitmapDescriptor(loadBitmap(context, if (active) R.drawable.marker_bus_active else R.drawable.marker_bus_inactive)))
            this.busMarker = map.addMarker(options)
        } else {
            animateMarkerTo(busMarker, LatLng(geoPoint.latitude, geoPoint.longitude), latLngInterpolator)
        }
    }

    /**
     * Markers without a MarkerTagData tag, such as the bus marker created above, are not moved.
     */
    private fun resetToStartPosition(marker: Marker?) {
        val tag = marker?.tag as? MarkerTagData ?: return
        marker.position = tag.startPosition
    }
}
