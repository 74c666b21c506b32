/*
 * Reads the fused location provider's last known location and passes it to a callback as a
 * GeoPoint, or null. Both listeners run on the app's background executor, so the callback is
 * called there and not on the main thread. Failures are sent to analytics before null is
 * delivered.
 */
package app.location

import android.content.Context
import android.location.Location
import app.core2.AnalyticsEvents
import app.core2.AppExecutors
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.prinora.domain.entity.GeoPoint

class LastLocationFetcher(context: Context, appExecutor: AppExecutors, private val tracker: AnalyticsEvents) {

    private val executor = appExecutor.backgroundThread
    private val geoClient : FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * The device's last known location, or null when there is none or it cannot be read.
     */
    fun fetchCurrentLocation(callback: (GeoPoint?) -> Unit) {
        geoClient.lastLocation.addOnSuccessListener(executor) { onLocation(callback, it) }
            .addOnFailureListener(executor) { onLocationError(callback, it) }
    }

    private fun onLocation(callback: (GeoPoint?) -> Unit, location: Location?) {

        // lastLocation can succeed with a null Location when none is cached, and that becomes a
        // null GeoPoint.
        val geoPoint = location?.let {
            GeoPoint(it.latitude, it.longitude)
        }

        callback(geoPoint)
    }

    private fun onLocationError(callback: (GeoPoint?) -> Unit, exception: Exception) {
        tracker.trackException(exception)
        callback(null)
    }

}
