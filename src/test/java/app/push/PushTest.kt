/*
 * Covers three ways a push reaches the app. A data message handled by the messaging service posts
 * a notification. A new token is sent to the backend for the logged-in user. A notification
 * written to the parent's Firestore collection is passed to subscribers and kept as an unread
 * route event. The services are created with Robolectric, their callbacks are called directly, and
 * the posted notification is read back through the shadow notification manager.
 */
package app.push

import android.app.NotificationManager
import org.robolectric.RuntimeEnvironment
import app.AppTest
import app.model.student.NotificationParent
import app.push.notification.ChannelType
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.RemoteMessage
import com.prinora.school.WolaSchoolApplication
import com.prinora.school.navigator.SplashNavigatorImpl
import com.prinora.school.services.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Push messages, the push token and the parent's Firestore notifications, as the app receives them. */
class PushTest : AppTest() {
    /**
     * A getter, so it reads the current application each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication() as WolaSchoolApplication

    @Test fun aDataMessageInTheBackgroundPostsABusEventNotificationThatOpensTheLauncherWithTheRoute() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        // A data-only message with a title, a message and a routeId; the test expects exactly one
        // notification from it.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(mapOf("title" to "Route 1", "message" to "The bus left school", "routeId" to "route-1")).build())
        // single fails if the message posted no notification or more than one.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(ChannelType.BusEvents.channelId, notification.channelId)
        // The content intent is read back to check where a tap leads: the splash screen, with the
        // route id as an extra.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashNavigatorImpl::class.java.name, tap.component!!.className)
        assertEquals("route-1", tap.getStringExtra("sni_notification_route_id"))
    }

    @Test fun aNewTokenOfALoggedInUserReachesTheBackend() {
        logIn("parent@example.com", "parent123")
        // The token is handed to the service directly, as the messaging service would receive it.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-42")
        // Polls the backend state until the parent user's deviceTokens array contains the new
        // token.
        await { server.state().getJSONArray("users").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .single { it.getString("id") == "user-parent" }.optJSONArray("deviceTokens")?.toString()?.contains("token-42") == true }
    }

    @Test fun aNotificationAddedTodayIsStoredAsARouteEventAndCountedUnread() {
        logIn("parent@example.com", "parent123")
        val received = mutableListOf<NotificationParent>()
        // Subscribes for the same type that the notification added below carries.
        app.mFirebaseNotificationHandler.subscribe("MapViewFragment", "bus_left_school") { received.add(it) }
        FirebaseFirestore.getInstance().collection("parents").document("user-parent").collection("notifications")
            .add(mapOf("type" to "bus_left_school", "routeId" to "route-1", "message" to "The bus left school",
                "timestamp" to Timestamp.now(), "selected" to true, "timeline" to true))
        await { received.isNotEmpty() }
        // unreadRouteEvents is read off the main thread.
        val unread = offMain { container.provideRouteController().unreadRouteEvents }
        assertEquals(listOf("The bus left school"), unread.map { it.message })
        // The handler still reports that it is listening after it delivers the notification.
        assertTrue(app.mFirebaseNotificationHandler.listening)
    }
}
