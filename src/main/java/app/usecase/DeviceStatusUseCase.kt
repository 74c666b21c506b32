package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.SubscriberMarker

class DeviceStatusUseCase(private val deviceController: SubscriberMarker) : AsyncUseCase<UseCase.SubscriberTag, Boolean>() {

    override fun fetch(requestValues: UseCase.SubscriberTag, callback: ErrorCallback<Boolean>) {
        // Only the GPS flag is reported; the request values are ignored.
        callback(deviceController.getDeviceStatus().gpsEnabled)
    }
}
