/*
 * Base class for app-level tests. Before each test it starts a BackendServer from the seed and
 * sets the app's three URL properties to it. After each test it stops the server, drains
 * background work and resets every static singleton, so no state reaches the next test. Subclasses
 * drive the app through helpers: await, idle and nextStarted run the main looper; offMain and
 * answer bridge threads and callbacks; logIn and selectRoute repeat the sign-in and route setup
 * steps.
 */
package app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.core.callback.Callback
import app.core.callback.ResultCallback
import app.data.UserSessionStore
import app.di.AppContainer
import app.helper.Foreground
import app.model.student.Person
import app.model.student.Station
import app.usecase.GetTokenUseCase
import app.usecase.SchoolListUseCase
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.prinora.data.helper.WolaSchoolRoomDatabase
import harness.HostBattery
import harness.HostRunner
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.backend.BackendServer

/**
 * The app as Android starts it (HostRunner), with the backend replacement on this machine. Each test starts from a
 * fresh process state: the app's static singletons and the in-memory stand-ins are reset after it.
 */
@RunWith(HostRunner::class)
@Config(sdk = [35])
abstract class AppTest {
    lateinit var server: BackendServer
    /**
     * Read on every access rather than cached, so a test always sees whatever instance is current.
     */
    val container: AppContainer get() = AppContainer.getInstance()

    @Before fun startBackend() {
        HostBattery.install()
        startBackend(Paths.get("stubs/backend/seed.json"))
    }

    /** Starts the backend replacement again from the seed as edit changes it; before the app's first request. */
    fun restartBackend(edit: (JSONObject) -> Unit) {
        // edit changes the parsed seed in place. The seed file itself is left untouched, and a
        // temporary copy is served instead.
        val seed = JSONObject(Files.readString(Paths.get("stubs/backend/seed.json"))).also(edit)
        server.stop()
        // startBackend sets the URL properties again, since the new server has its own address.
        startBackend(Files.createTempFile("seed", ".json").also { Files.writeString(it, seed.toString()) })
    }

    private fun startBackend(seed: Path) {
        server = BackendServer.start(0, seed)
        System.setProperty("wola.graphql.url", server.url())
        // The versions URL is the server address plus prod.json, while the GraphQL and routes URLs
        // share the bare address.
        System.setProperty("wola.versions.url", server.url() + "prod.json")
        System.setProperty("wola.routes.url", server.url())
    }

    @After fun reset() {
        server.stop()
        // The app's background work of this test ends before its state is reset, so that none of it reaches the next.
        (AppContainer.instance?.executorProvider?.backgroundThread as? ExecutorService)?.apply { shutdown(); awaitTermination(5, TimeUnit.SECONDS) }
        listOf("wola.graphql.url", "wola.versions.url", "wola.routes.url").forEach { System.clearProperty(it) }
        // The database is closed before its reference is dropped, so the open instance isn't left
        // behind.
        WolaSchoolRoomDatabase.instance?.close()
        WolaSchoolRoomDatabase.instance = null
        AppContainer.instance = null
        AppContainer.sessionManager = null
        AppContainer.exceptionHandler = null
        AppContainer.localStore = null
        AppContainer.apiService = null
        AppContainer.useCases = null
        FirebaseFirestore.clearAllForTest()
        FirebaseAuth.clearAllForTest()
        FirebaseApp.clearInstancesForTest()
        Foreground.instance = null
        UserSessionStore.authTime = 0L
    }

    /** Runs the main looper, as the app's main thread would, until the condition holds (10 s at most). */
    fun await(condition: () -> Boolean) {
        // The condition is checked before any looper run, so one already true returns at once.
        // Otherwise each pass runs the queued main-thread tasks and sleeps 5 ms so worker threads
        // can progress.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Runs block on a worker thread, as the app's use cases do with the database, and gives its result. */
    fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching keeps any exception, so getOrThrow rethrows it on the test thread. If the
        // block is still running after 10 s, result is null and the !! throws.
        Thread { result = runCatching(block) }.apply { start(); join(10_000) }
        return result!!.getOrThrow()
    }

    /** Calls start with a callback and waits for its answer. */
    fun <T> answer(start: (Callback<T>) -> Unit): Result<T> {
        var result: Result<T>? = null
        start(object : Callback<T> {
            override fun onSuccess(result2: T) { result = Result.success(result2) }
            override fun onError(error: Exception) { result = Result.failure(error) }
        })
        // Waiting runs the main looper, so answers posted to the main thread are delivered.
        await { result != null }
        return result!!
    }

    /** Lets 100 ms of app time pass on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Lets app time pass until the activity starts another one, and gives that one's intent. */
    fun nextStarted(activity: Activity): Intent {
        var intent: Intent? = null
        await {
            idle()
            // nextStartedActivity removes the intent it returns, so each started activity is seen
            // only once.
            intent = shadowOf(activity).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** The email step (the session wiped for that email), then the log-in use case, as the sign-in does. */
    fun logIn(email: String, password: String): Person {
        // getOrThrow turns a failed step into a test failure carrying its error.
        answer<Unit> { container.provideSyncWorker().changeEmail(email, it) }.getOrThrow()
        val login = container.injectDependencies(GetTokenUseCase(container.provideUserController(),
            container.provideFirebaseController(), container.provideTracker(), container.provideStudentRepository()))
        return answer<Person> { login.getToken(email, password, it) }.getOrThrow()
    }

    /** The schools loaded and stored as the setup does it, then the route chosen. */
    fun selectRoute(routeId: String) {
        val schools = container.injectDependencies(SchoolListUseCase(container.provideSettings(), container.provideUserController()))
        answer<List<Station>> { schools.loadSchools(it) }.getOrThrow()
        var done = false
        // Any answer counts as done; the value it carries isn't checked.
        container.provideSetRouteSelectedUseCase().selectRoute(routeId, ResultCallback<Void> { done = true })
        await { done }
    }
}
