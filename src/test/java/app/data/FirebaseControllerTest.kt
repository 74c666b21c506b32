/*
 * Exercises the Firebase controller taken from the app's dependency container. Sign-in results
 * arrive through callbacks, and listeners are registered before the writes so the writes reach
 * them. Each check waits with await or answer until its asynchronous result arrives. The bus test
 * pairs the supervisor's location use case with the parent's listeners on the same school and
 * route ids. The notification test writes straight into the Firestore collection that the
 * controller reads.
 */
package app.data

import app.AppTest
import app.model.student.BoardMessage
import app.model.student.NotificationParent
import app.usecase.LocationUpdateUseCase
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.domain.entity.GeoPoint
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Firebase controller over the Firestore and Auth stand-ins. */
class FirebaseControllerTest : AppTest() {
    /**
     * Lazy, so the controller is taken from the container at its first use inside a test rather
     * than when the class is constructed.
     */
    private val controller by lazy { container.provideFirebaseController() }

    @Test fun signsInWithTheBackendAccountAndAFailedSignInReachesTheErrorCallback() {
        var signedIn: Boolean? = null
        // The callback gets true on success; the account and this password must exist on the
        // backend.
        controller.signInWithEmail("parent@example.com", "parent123") { signedIn = it }
        await { signedIn != null }
        assertTrue(signedIn!!)
        // currentUid comes from the signed-in account, which here is the backend's parent user.
        assertEquals("user-parent", controller.currentUid)
        var failed: Boolean? = null
        // Same account with a wrong password: the callback receives false, and no exception
        // reaches the test.
        controller.signInWithEmail("parent@example.com", "wrong") { failed = it }
        await { failed != null }
        assertFalse(failed!!)
    }

    @Test fun aPositionThatTheSupervisorPublishesReachesTheParentsBusListener() {
        var replaced: GeoPoint? = null
        // Registered first and then replaced by the next call on the same school and route, so it
        // must stay null.
        controller.listenBusLocation("school-1", "route-1") { replaced = it }
        var bus: GeoPoint? = null
        controller.listenBusLocation("school-1", "route-1") { bus = it }
        var busTime: Long? = null
        controller.listenBusTimestamp("school-1", "route-1") { busTime = it }
        // The use case is built with the same controller and preferences helper, then completed by
        // injectDependencies before it runs.
        val supervisorSide = container.injectDependencies(
            LocationUpdateUseCase(container.provideFirebaseController(), container.provideSharedPreferencesHelper()))
        // The arguments are latitude, longitude, accuracy and time in milliseconds; answer turns
        // the callback into a Result, and getOrThrow fails the test on an error.
        answer<Unit> { supervisorSide.run(LocationUpdateUseCase.LocationData("school-1", "route-1", 40.42, -3.7, 8f, 1_000L), it) }.getOrThrow()
        await { bus != null && busTime != null }
        // The accuracy of 8f comes back as the point's radius.
        assertEquals(listOf(40.42, -3.7, 8.0), listOf(bus!!.latitude, bus!!.longitude, bus!!.radius.toDouble()))
        assertEquals(1_000L, busTime)
        assertNull("a listener that a second call replaced gets no position", replaced)
        // Each published position adds one to the preferences counter, so one send gives 1.
        assertEquals(1L, container.provideSharedPreferencesHelper().totalGpsPositionsSent)
    }

    @Test fun aBoardMessageSentIsListedAndReachesALiveListener() {
        val live = mutableListOf<BoardMessage>()
        controller.listenRouteMessages("school-1", "route-1", object : app.core.callback.Callback<BoardMessage> {
            override fun onSuccess(result: BoardMessage) { live.add(result) }
            // onError rethrows the error rather than swallowing it.
            override fun onError(error: Exception) = throw error
        })
        // The send reports a String through its callback; only its success matters here.
        answer<String> { controller.sendRouteMessage("school-1", "route-1", "Bus is 5 minutes late", it) }.getOrThrow()
        val listed = answer<List<BoardMessage>> { controller.listRouteMessages("school-1", "route-1", it) }.getOrThrow()
        assertEquals(listOf("Bus is 5 minutes late"), listed.map { it.body })
        // The live listener can lag behind the list call, so it is waited for separately; last()
        // takes the newest message.
        await { live.isNotEmpty() }
        assertEquals("Bus is 5 minutes late", live.last().body)
    }

    @Test fun todaysTimelineNotificationsAreListedAndOlderOnesAreNot() {
        val notifications = FirebaseFirestore.getInstance().collection("parents").document("user-parent").collection("notifications")
        // One day in milliseconds: 24 * 3,600,000 = 86,400,000.
        val day = 24 * 3600_000L
        // One notification is stamped now and one a day earlier; both are flagged timeline and
        // selected, so only the date separates them.
        for ((message, time) in listOf("today" to System.currentTimeMillis(), "yesterday" to System.currentTimeMillis() - day)) {
            notifications.add(mapOf("type" to "schedules:start:school", "message" to message, "routeId" to "route-1",
                "timestamp" to Timestamp(Date(time)), "timeline" to true, "selected" to true))
        }
        // With true as the second argument, only today's entry is listed and the one from a day
        // earlier is left out.
        val listed = answer<List<NotificationParent>> { controller.listNotifications("user-parent", true, it) }.getOrThrow()
        assertEquals(listOf("today"), listed.map { it.message })
    }
}
