/*
 * Reports the result of sending one position: success writes the coordinates to the service log,
 * and every failure goes to the tracker, with a WolaException whose code is 10048 also passed to
 * LocationService.reportError first.
 */
package app.location2

import app.core.callback.Callback
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.services.LocationService

class FirebaseLocationCallback(val service: LocationService, val latitude: Double, val longitude: Double) : Callback<Unit> {
    override fun onSuccess(response: Unit) {
        LocationService.logFromStatic(service, "Position $latitude $longitude sent to firebase")
    }

    override fun onError(exception: Exception) {
        if (exception is WolaException) {
            when (exception.code) {
                // Code 10019 gets no extra handling here but still reaches trackException below.
                10019 -> {
                }
                10048 -> {
                    LocationService.reportError(service, exception)
                }
            }
        }
        service.tracker.trackException(exception)
    }
}
