/*
 * A background service that tracks the device position for the selected route. On a start intent
 * it may first show an ongoing foreground notification. If fine location permission is granted, it
 * then asks the fused provider for periodic updates delivered on a dedicated HandlerThread, and
 * blocks its worker in a one-second polling loop until the shared continueWithService flag is
 * cleared. The last-known fix is passed through dispatchLocation, which forwards it to the weakly
 * held listener and, when a route is set, to LocationUpdateUseCase. Calling stop() or reportError
 * clears the flag, after which the worker removes updates, quits the thread and stops itself,
 * while onTaskRemoved schedules a restart with the same extras if the flag is still set.
 */
package com.prinora.school.services

import android.Manifest
import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.HandlerThread
import android.os.SystemClock
import android.widget.RemoteViews
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import app.model.student.Route
import app.usecase.LocationUpdateUseCase
import app.usecase.UseCaseInjector
import app.di.AppContainer
import app.di.TrackerImpl
import app.location2.FirebaseLocationCallback
import app.location2.LocationThreadInfo
import app.location2.LocationUpdateCallback
import app.push.notification.ChannelType
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.OnSuccessListener
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R
import com.prinora.school.navigator.MapNavigatorImpl
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class LocationService : IntentService("LocationService") {

    /**
     * Builds the use case once per service instance, injecting dependencies and the executor
     * before storing it, so injector.run in dispatchLocation gets a ready component.
     */
    private val injector = with(AppContainer.getInstance()) {
        val component = LocationUpdateUseCase(provideSchoolController(), provideSharedPreferencesHelper2())
        injectDependencies(component)
        UseCaseInjector.injectExecutor(component, this)
        component
    }

    internal val tracker = with(AppContainer.getInstance()) { provideTracker() }

    /**
     * Forwards to the tracker only when TrackerImpl.reportNetworkErrors is set, otherwise the
     * message is dropped; the companion reaches it through logFromStatic.
     */
    private fun logDebug(msg: String) {
        if (TrackerImpl.reportNetworkErrors) {
            tracker.logDebug(LocationService::class.java.simpleName, "EXTRA: $msg")
        }
    }

    /**
     * Set from the start intent in onHandleIntent; null when the extra is missing or not a Route,
     * and then dispatchLocation skips the upload.
     */
    private var route: Route? = null

    /** The extras of the start intent, given again to the restart after a swipe. */
    private var startExtras: Bundle? = null

    /**
     * Assigned at the start of onHandleIntent and must be set before the lastLocation and update
     * requests that follow it.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Sends each fix two ways: to the listener if the weak reference still holds one, and, only
     * when a route is set, as LocationData built from the route's schoolId and id plus
     * coordinates, accuracy and fix time, with the result going to a FirebaseLocationCallback.
     */
    internal fun dispatchLocation(location: Location) {
        listener.get()?.apply {
            onLocation(location.latitude, location.longitude, location.accuracy)
        }
        route?.apply {
            val useCaseCallback = FirebaseLocationCallback(this@LocationService, location.latitude, location.longitude)
            injector.run(LocationUpdateUseCase.LocationData(schoolId, id, location.latitude, location.longitude,
                    location.accuracy, location.time), useCaseCallback)
        }
    }

    override fun onDestroy() {
        tracker.logSilently(LocationService::class.java.simpleName, "did call onDestroy")
        // Clears the static flag so callers see that no instance is alive.
        isRunning.set(false)
        super.onDestroy()
    }

    /**
     * Runs when the user removes the app task; tracking is restarted only while
     * continueWithService is still true.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)

        if (continueWithService.get()) {
            tracker.logSilently(LocationService::class.java.simpleName, "onTaskRemoved, continueWithService is true")

            // Explicit intent to this same class carrying the original extras, so the restarted
            // run rebuilds the same route, notification and precision.
            val restartServiceIntent = Intent(applicationContext, this.javaClass)
            restartServiceIntent.setPackage(packageName)
            startExtras?.let { restartServiceIntent.putExtras(it) }

            val restartServicePendingIntent = PendingIntent.getService(applicationContext, 1,
                    restartServiceIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
            val alarmService = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // ELAPSED_REALTIME does not wake the device; the restart is requested 100 ms after
            // removal and the one-shot pending intent fires once.
            alarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 100,
                    restartServicePendingIntent)
        } else {
            tracker.logSilently(LocationService::class.java.simpleName, "onTaskRemoved, continueWithService is false")
        }
    }

    /**
     * Runs on the IntentService worker thread and holds it for the whole tracking session; cleanup
     * and stopSelf happen only after the loop ends.
     */
    override fun onHandleIntent(intent: Intent?) {
        tracker.logSilently(LocationService::class.java.simpleName, "starting onHandleIntent")
        // Resets continueWithService to true because an earlier stop() leaves it false, which
        // would otherwise end this session at once.
        isRunning.set(true)
        continueWithService.set(true)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Kept so onTaskRemoved can restart with identical extras.
        startExtras = intent?.extras
        val showNotification = intent!!.getBooleanExtra("show_location_notification", false)
        val route = intent.getSerializableExtra("route_selected").let { if (it is Route) it else null }
        this.route = route

        if (showNotification) {
            val builder = NotificationCompat.Builder(applicationContext, ChannelType.MonitorLocation.channelId)

            builder.setAutoCancel(false)
            builder.setSmallIcon(R.drawable.ic_notification_push)
            builder.setOngoing(true)

            // Shown in the notification text; when null, the label without a name is used.
            val routeName = route?.routeId

            val layout = RemoteViews(applicationContext.packageName, R.layout.notification_route_active)
            layout.setTextViewText(R.id.text, if (routeName != null)
                applicationContext.getString(R.string.notification_active_label, routeName) else applicationContext.getString(R.string.notification_active_label_without_name))
            builder.setContent(layout)
            builder.setTicker("Brightpath Transit active")

            // Tapping the notification opens MapNavigatorImpl with FLAG_ACTIVITY_CLEAR_TOP.
            val pendingIntent = PendingIntent.getActivity(applicationContext,
                    0,
                    Intent(applicationContext, MapNavigatorImpl::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            builder.setContentIntent(pendingIntent)
            // Promoted to foreground with id 1234 only when showNotification is true.
            this.startForeground(1234, builder.build())
        }

        val preciseLocation = intent.getBooleanExtra("precise_location", false)
        // Without fine location permission no request is made and threadInfo becomes null, which
        // aborts the session below.
        val threadInfo = if (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // For example, precise gives a 1000 ms interval with a 1000 ms minimum; otherwise
            // 10000 ms with a 5000 ms minimum.
            val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, if (preciseLocation) 1000L else 10000L)
                    .setMinUpdateIntervalMillis(if (preciseLocation) 1000L else 5000L)
                    .build()

            tracker.logDebug(LocationService::class.java.simpleName,
                    "starting location updates thread, fastest interval ${locationRequest.minUpdateIntervalMillis}ms, normal interval ${locationRequest.intervalMillis}ms")

            // The counter lives in the companion, so each start gets a distinct name such as
            // "1_LocationServiceThread", then "2_...".
            val threadName = "${++threadCounter}_LocationServiceThread"
            val thread = HandlerThread(threadName)
            thread.start()
            val looper = thread.looper

            // Dispatches the cached fix right away if the provider has one; a null location is
            // ignored.
            fusedLocationClient.lastLocation.addOnSuccessListener(OnSuccessListener { location ->
                if (location != null) {
                    logDebug("got position for $threadName lastLocation listener")
                    dispatchLocation(location)
                }
            })

            val locationUpdateCallback = LocationUpdateCallback(this, threadName)
            // Updates arrive on the new thread's looper, since the worker thread is busy in the
            // polling loop below.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationUpdateCallback, looper)

            LocationThreadInfo(threadName, thread, locationUpdateCallback)
        } else {
            tracker.logSilently(LocationService::class.java.simpleName, "Not starting location due to insufficient privileges!")
            null
        }

        // Polls once a second, so stop() or reportError ends tracking within about a second.
        if (threadInfo != null) {
            // Keep the worker alive until the service is told to stop
            while (continueWithService.get()) {
                Thread.sleep(1000)
            }
        } else {
            tracker.logErrorRemote(LocationService::class.java.simpleName, "Could not start location thread, aborting")
            // Clears both flags so isRunning reads false and onTaskRemoved schedules no restart.
            isRunning.set(false)
            continueWithService.set(false)
        }

        tracker.logSilently(LocationService::class.java.simpleName, "ending onHandleIntent")

        // Updates are removed before the looper quits, so no further callbacks are queued on a
        // thread that has ended.
        threadInfo?.apply {
            tracker.logDebug(LocationService::class.java.simpleName, "Removing location callback, stopping thread $name")
            fusedLocationClient.removeLocationUpdates(locationCallback)
            thread.quit()
        }

        // Passing true also removes the notification shown at start.
        stopForeground(true)
        stopSelf()
    }

    /**
     * Receives fixes from dispatchLocation and errors from reportError.
     */
    internal interface LocationListener {
        fun onError(error: WolaException)

        fun onLocation(latitude: Double, longitude: Double, accuracy: Float)
    }

    companion object {
        /**
         * True from the start of onHandleIntent until onDestroy or a failed start.
         */
        var isRunning: AtomicBoolean = AtomicBoolean(false)

        private var threadCounter = 0
        /**
         * Shared by all instances; read by the polling loop and by onTaskRemoved.
         */
        private var continueWithService = AtomicBoolean(true)

        /**
         * Held weakly so the service does not keep the registered listener alive; an empty
         * reference means fixes go only to the use case.
         */
        internal var listener: WeakReference<LocationListener> = WeakReference(null)

        /** Ends the tracking: the worker leaves its loop, removes the updates and stops the service. */
        fun stop() {
            continueWithService.set(false)
        }

        /**
         * Clears the flag before notifying, so the loop ends even if no listener is registered.
         */
        internal fun reportError(service: LocationService, error: WolaException) {
            continueWithService.set(false)
            listener.get()?.onError(error)
        }

        internal fun logFromStatic(service: LocationService, message: String) {
            service.logDebug(message)
        }
    }
}
