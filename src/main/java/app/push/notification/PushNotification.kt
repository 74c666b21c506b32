/*
 * Base for push-driven notifications: it reads message and title from the push data map, and
 * subclasses supply the built Notification, its channel and its id. notifyMe ties these together
 * by posting createNotification under getNotificationId through NotificationManagerCompat. The
 * companion registers the three channels, and on Android O and later createChannels must have run
 * before posting, since a notification whose channel id is not registered is not shown.
 */
package app.push.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.prinora.school.R

abstract class PushNotification(var mContext: Context, pushData: Map<String, String>) {

    /**
     * Either value is null when its key is missing from the push data, so subclasses must handle
     * null.
     */
    val message = pushData["message"]
    val title = pushData["title"]

    companion object {
        /**
         * NotificationChannel exists only from API 26; createChannels makes its calls behind that
         * SDK check.
         */
        @TargetApi(Build.VERSION_CODES.O)
        fun createChannel(context: Context, channelId: String, name: String, description: String, importance: Int) {
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description
            channel.enableLights(true)
            channel.lightColor = context.getColor(R.color.colorPrimary)
            channel.enableVibration(true)
            channel.setShowBadge(true)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists keeps its current importance, so changing
            // an importance here does not affect channels already registered on a device.
            notificationManager.createNotificationChannel(channel)
        }

        fun createChannels(context: Context) {
            // Below Android O channels do not exist, so nothing is registered and builders ignore
            // the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Importance rises from low for location sharing, to default for generic, to high
                // for bus events.
                createChannel(context, ChannelType.MonitorLocation.channelId,
                        context.getString(R.string.notification_channel_location_title),
                        context.getString(R.string.notification_channel_location_description), NotificationManager.IMPORTANCE_LOW)
                createChannel(context, ChannelType.Generic.channelId,
                        context.getString(R.string.notification_channel_generic_title),
                        context.getString(R.string.notification_channel_generic_description), NotificationManager.IMPORTANCE_DEFAULT)
                createChannel(context, ChannelType.BusEvents.channelId,
                        context.getString(R.string.notification_channel_bus_events_title),
                        context.getString(R.string.notification_channel_bus_events_description), NotificationManager.IMPORTANCE_HIGH)
            }
        }
    }

    abstract fun createNotification(): Notification

    abstract fun getChannel(): ChannelType

    /**
     * Posting with an id that is already showing replaces that notification instead of adding one.
     */
    abstract fun getNotificationId(): Int

    /** Posts this notification. */
    fun notifyMe() = NotificationManagerCompat.from(mContext).notify(getNotificationId(), createNotification())
}
