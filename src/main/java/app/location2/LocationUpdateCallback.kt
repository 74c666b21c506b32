/*
 * Receives location batches from the fused location client, logs how many arrived under this
 * callback's tag, then hands each location in the batch's order to the service's dispatchLocation.
 */
package app.location2

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.prinora.school.services.LocationService

class LocationUpdateCallback(private val service: LocationService, private val tag: String) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        LocationService.logFromStatic(service, "got ${locationResult?.locations?.size} locations for $tag callback")
        if (locationResult == null) {
            return
        }
        for (location in locationResult.locations) {
            service.dispatchLocation(location)
        }
    }
}
