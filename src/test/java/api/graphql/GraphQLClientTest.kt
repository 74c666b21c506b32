/*
 * Runs GraphQLClient under Robolectric against a local BackendServer. Before each test, a server
 * is started from the seed file, the GraphQL URL property is pointed at it, and a client is built
 * with direct executors and a no-op tracker. Tests reach the client through call, which turns its
 * callback into a Result. They check sign-in, token refresh after expiry, and errors for a wrong
 * password and a lost network. The server, the property and the Firebase instances are torn down
 * after every test.
 */
package api.graphql

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import api.graphql.operations.TokenAuthMutation
import app.core.callback.Callback
import app.core2.AnalyticsEvents
import app.core2.AppExecutors
import app.counter.EventBusImpl
import app.model.student.Person
import app.model.student.Student
import app.net.NetworkMonitor
import app.net.PreferencesStore
import app.net.UserAgentProvider
import app.network.query.remote.StudentsQuery
import com.google.firebase.FirebaseApp
import com.prinora.domain.exceptions.NoConnectivityException
import java.nio.file.Paths
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer

/** The backend client against the local backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GraphQLClientTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: BackendServer
    private lateinit var prefs: PreferencesStore
    private lateinit var client: GraphQLClient

    @Before fun start() {
        FirebaseApp.initializeApp(context)
        // Port 0 is passed and the real address is read back with url(), so the test never relies
        // on a fixed port.
        server = BackendServer.start(0, Paths.get("stubs/backend/seed.json"))
        // Set before the client is built, and cleared in stop so a later test points at its own
        // server.
        System.setProperty("wola.graphql.url", server.url())
        prefs = PreferencesStore(context)
        // Both executors run each task on the calling thread, so the event bus works
        // synchronously.
        val direct = AppExecutors({ it.run() }, { it.run() })
        client = GraphQLClient(OkHttpClient(), prefs, UserAgentProvider(context), NetworkMonitor(context), Tracker, EventBusImpl(Tracker, direct))
    }

    @After fun stop() {
        server.stop()
        System.clearProperty("wola.graphql.url")
        FirebaseApp.clearInstancesForTest()
    }

    @Test fun logInGivesTheUserWithItsTokens() {
        val person = call(TokenAuthMutation("parent@example.com", "parent123")).getOrThrow() as Person
        assertEquals(listOf("user-parent", Person.Role.PARENTS), listOf(person.id, person.role))
        prefs.saveUser(person)
        // The test expects the access and refresh tokens to come back in person.address and
        // person.note, and saveUser to store them.
        assertEquals(person.address, prefs.getToken())
        assertEquals(person.note, prefs.getRefreshToken())
    }

    @Test fun anExpiredTokenIsRefreshedAndTheRequestSentAgain() {
        prefs.saveUser(call(TokenAuthMutation("parent@example.com", "parent123")).getOrThrow() as Person)
        val oldToken = prefs.getToken()
        // After expiry the stored token is refused. The query below must still return three
        // students and leave a different token stored.
        server.expireTokens()
        val students = call(StudentsQuery(null)).getOrThrow() as List<*>
        assertEquals(3, students.size)
        assertTrue(students.all { it is Student })
        assertNotEquals(oldToken, prefs.getToken())
    }

    @Test fun aWrongPasswordAndNoNetworkAreReportedAsErrors() {
        val wrong = call(TokenAuthMutation("parent@example.com", "nope")).exceptionOrNull()
        assertTrue(wrong?.message.orEmpty().contains("invalid"))
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is removed only after the wrong-password call, so that call still reaches
        // the server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertTrue(call(StudentsQuery(null)).exceptionOrNull() is NoConnectivityException)
    }

    private fun <T> call(operation: BaseGraphQL<T>): Result<T> {
        // The latch waits for whichever callback comes first, from any thread. Ten seconds without
        // an answer fails the test.
        val done = CountDownLatch(1)
        var result: Result<T>? = null
        client.execute(operation, object : Callback<T> {
            // The parameter is named result2 so it doesn't shadow the captured result variable.
            override fun onSuccess(result2: T) { result = Result.success(result2); done.countDown() }
            override fun onError(error: Exception) { result = Result.failure(error); done.countDown() }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Non-null here, because each callback sets result before counting down.
        return result!!
    }

    /**
     * A no-op analytics sink, shared by the client and its event bus.
     */
    private object Tracker : AnalyticsEvents {
        override fun logDebug(tag: String, message: String) {}
        override fun logWarning(tag: String, message: String) {}
        override fun logError(tag: String, message: String) {}
        override fun logErrorRemote(tag: String, message: String) {}
        override fun logSilently(tag: String, message: String) {}
        override fun trackEvent(event: String) {}
        override fun trackException(exception: Throwable) {}
        override fun onAccountChange(userId: String) {}
        override fun trackScreen(screenName: String) {}
        override fun setUserProperties(name: String?, email: String?, role: Person.Role?) {}
    }
}
