/*
 * Passes results through to the wrapped callback, but first counts each failed location send in
 * tracking_data.
 */
package app.usecase

import app.core.callback.Callback
import app.net.PreferencesStore

class TrackingFailureCallback(private val callback: Callback<Unit>,private val preferencesHelper: LocationUpdateUseCase) : Callback<Unit> {
    override fun onSuccess(response: kotlin.Unit) {
        callback.onSuccess(response)
    }

    override fun onError(e: Exception) {
        // Count the location positions that could not be sent
        (preferencesHelper.sharedPreferencesHelper as PreferencesStore).modifyLocalValue("tracking_data",
            "tracking_failed_location_positions") {
            // A missing counter reads as 0, so the first failure stores 1.
            sharedPreferences -> sharedPreferences.getLong("tracking_failed_location_positions", 0L) + 1L
        }
        callback.onError(e)
    }
}
