package app.location

import android.content.Context
import android.location.Location
import app.core2.AnalyticsEvents
import app.core2.AppExecutors
import app.di.TrackerImpl
import com.prinora.domain.entity.GeoPoint
import d.c.a.b.i.a
import d.c.a.b.i.c_2

class LastLocationFetcher(context: Context, appExecutor: AppExecutors, private val tracker: AnalyticsEvents) {

    private val executor = appExecutor.backgroundThread
    private val geoClient : a = c_2.a(context)

    private fun onLocation(callback: (GeoPoint?) -> Unit, location: Location?) {

        // A null location, such as when none is known, reaches the callback as null.
        val geoPoint = location?.let {
            GeoPoint(it.latitude, it.longitude)
        }

        callback(geoPoint)
    }

    private fun onLocationError(callback: (GeoPoint?) -> Unit, exception: Exception) {
        (tracker as TrackerImpl).trackException(exception)
        // Callers get null for both failure and no location and cannot tell the two apart.
        callback(null)
    }

}
