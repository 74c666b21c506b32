/*
 * Each run asks the device controller for its whole device status anew and answers through
 * onError, the method this ErrorCallback uses for its answer.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.SubscriberMarker

class GpsEnabledUseCase(private val deviceController: SubscriberMarker) : AsyncUseCase<RequestValues, Boolean>() {

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<Boolean>) {
        // Only the GPS flag is reported; the request values are ignored.
        callback.onError(deviceController.fetchDeviceStatus().gpsEnabled)
    }
}
