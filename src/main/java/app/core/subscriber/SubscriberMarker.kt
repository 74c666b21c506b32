package app.core.subscriber

import app.model.student.DeviceStatus

/**
 * The device's state: battery, GPS and model.
 */
interface SubscriberMarker {
    fun fetchDeviceStatus(): DeviceStatus
}
