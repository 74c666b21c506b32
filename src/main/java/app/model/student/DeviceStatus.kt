/*
 * Reports a device's signal strength, battery, whether GPS is on, and its model name.
 */
package app.model.student

data class DeviceStatus(
    val signal: SignalStrength,
    val battery: Battery,
    val gpsEnabled: Boolean,
    val model: String
) : Entity {
    /**
     * Each level carries a lowercase text label that matches its constant's name.
     */
    enum class SignalStrength(val label: String) {
        UNKNOWN("unknown"),
        NO_SIGNAL("no_signal"),
        BAD("bad"),
        GOOD("good"),
        EXCELLENT("excellent")
    }
}
