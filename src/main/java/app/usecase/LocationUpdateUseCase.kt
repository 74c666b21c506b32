/*
 * Each run first adds one to the stored position count and only then hands the position to the
 * FirebaseController, wrapped in a TrackingFailureCallback that gets the caller's callback and
 * this use case. The count therefore rises before the outcome of the write is known.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.counter.Marker2

/**
 * Publishes the supervisor's position as the bus position of its route, counting the positions sent (and, through
 * TrackingFailureCallback, those that failed).
 */
class LocationUpdateUseCase(
    private val firebaseController: FirebaseController,
    val sharedPreferencesHelper: Marker2
) : UseCase<LocationUpdateUseCase.LocationData, Unit>() {

    class LocationData(
        val schoolId: String,
        val routeId: String,
        val latitude: Double,
        val longitude: Double,
        val accuracy: Float,
        val time: Long
    ) : RequestValues

    override fun execute(requestValues: LocationData, callback: Callback<Unit>) {
        sharedPreferencesHelper.modifyLocalValue("tracking_data", "tracking_total_location_positions") {
            // A missing count reads as 0, so the first position stores 1.
            it.getLong("tracking_total_location_positions", 0L) + 1L
        }
        firebaseController.updateLocation(requestValues, TrackingFailureCallback(callback, this))
    }
}
