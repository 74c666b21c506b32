/*
 * Maps each notification kind to the Android channel id it posts under.
 */
package app.push.notification

enum class ChannelType(val channelId: String) {
    Generic("notification_channel_generic"),
    BusEvents("notification_channel_bus_events"),
    MonitorLocation("notification_channel_sharing_location"),
}
