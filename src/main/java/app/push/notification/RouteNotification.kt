/*
 * Builds a bus-events notification from push data: the title falls back to the app name, the
 * message is shown both as content text and as expanded big text, and tapping opens
 * SplashNavigatorImpl carrying the route id when one was sent.
 */
package app.push.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.prinora.school.R
import com.prinora.school.navigator.SplashNavigatorImpl
import java.util.Random

class RouteNotification(context: Context, pushData: Map<String, String>) : PushNotification(context, pushData) {

    val routeId = pushData["routeId"]

    override fun createNotification(): Notification {
        val pushTitle = title ?: mContext.resources.getString(R.string.common_app_name)

        val mBuilder = NotificationCompat.Builder(mContext, getChannel().channelId)
        mBuilder.setAutoCancel(true)
        mBuilder.setSmallIcon(R.drawable.ic_notification_push)
        // Defaults, lights and color act on versions before O; from O onward the channel's
        // settings decide sound, vibration and lights.
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
        mBuilder.setLights(ContextCompat.getColor(mContext, R.color.primary_purple), 300, 300)
        mBuilder.setColor(ContextCompat.getColor(mContext, R.color.primary_purple))

        mBuilder.setContentTitle(pushTitle)
        mBuilder.setContentText(message)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)
        mBuilder.setStyle(bigTextStyle)

        // Creates an explicit intent for an Activity in your app
        val resultIntent = Intent(mContext, SplashNavigatorImpl::class.java)
        // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP removes
        // activities above an existing SplashNavigatorImpl instance.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // A missing or empty routeId leaves the extra out, so the tap opens the app without a
        // route.
        if (routeId != null && routeId.isNotEmpty()) {
            resultIntent.putExtra("sni_notification_route_id", routeId)
        }

        // Request code 0 with the same target means every RouteNotification reuses one
        // PendingIntent; FLAG_UPDATE_CURRENT puts the latest extras into it, and FLAG_IMMUTABLE
        // keeps the receiver from changing them.
        val resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        mBuilder.setContentIntent(resultPendingIntent)

        return mBuilder.build()
    }

    override fun getChannel(): ChannelType {
        return ChannelType.BusEvents
    }

    override fun getNotificationId(): Int {
        return Random().nextInt() // random id so separate notifications are not collapsed into one
    }
}
