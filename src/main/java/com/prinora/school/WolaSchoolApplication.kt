/*
 * Sets up the process-wide application object. onCreate first stores the static instance and
 * initialises AppContainer, because crash reporting and the notification handler are both read
 * from that container. It then turns on Crashlytics with the device id as the user id, creates
 * push channels and registers a single Foreground lifecycle tracker. A ForegroundTracker listener
 * records each move to the background and marks the security check as pending.
 */
package com.prinora.school

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import app.di.AppContainer
import app.helper.Foreground
import app.net.PreferencesStore
import app.notification.NotificationHandler
import app.push.notification.PushNotification
import app.shared.ui.helper.SecurityCheckState
import com.google.firebase.crashlytics.FirebaseCrashlytics

class WolaSchoolApplication : Application() {

    /**
     * Reacts to the Foreground callbacks: going to the foreground does nothing, and each move to
     * the background updates startTime and sets the pending security-check flag.
     */
    class ForegroundTracker : app.helper.Foreground.Listener {
        override fun onForeground() {

        }

        override fun onBackground() {
            startTime = System.currentTimeMillis()
            // Screens that require it run the security check when the app comes back.
            instance?.let { SecurityCheckState.getInstance(it).isCheckPending = true }
        }
    }

    companion object {
        /**
         * Holds the application; it is null until onCreate runs, so callers such as
         * ForegroundTracker must use a null-safe call.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: WolaSchoolApplication? = null
        /**
         * Starts at class-load time and is overwritten with the moment of each later move to the
         * background.
         */
        var startTime = System.currentTimeMillis()

        var debugEnabled = false

        var trackingEnabled = true
    }

    lateinit var mFirebaseNotificationHandler: NotificationHandler

    /**
     * Must run after AppContainer.init; the `as` cast throws ClassCastException if the container
     * returns a helper that is not a PreferencesStore.
     */
    private fun configureReporting(appContainer: AppContainer) {
        val report = FirebaseCrashlytics.getInstance()
        report.setCrashlyticsCollectionEnabled(true)
        val id = (appContainer.provideSharedPreferencesHelper2() as PreferencesStore).deviceId
        report.setUserId(id.toString())
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can load before any app code
        // uses them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Must come first: getInstance and every provide call below depend on the initialised
        // container.
        AppContainer.init(this)
        val appContainer = AppContainer.getInstance()
        configureReporting(appContainer)
        PushNotification.createChannels(this)
        mFirebaseNotificationHandler = appContainer.provideAddPendingNotificationUseCase()
        // Tracking foreground state
        if (Foreground.instance == null) {
            val foreground = Foreground()
            Foreground.instance = foreground
            registerActivityLifecycleCallbacks(foreground)
        }
        // Reads the shared instance back into a non-null local; the branch above has just ensured
        // it exists.
        val foreground = Foreground.instance
            ?: throw IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get")

        foreground.addListener(ForegroundTracker())
    }
}
