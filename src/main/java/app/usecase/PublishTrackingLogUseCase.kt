/*
 * Builds and publishes tracking logs for a monitor's device. A request first checks the server-set
 * tracking_send_logs flag, then needs a logged-in monitor with an id and a selected route. The
 * current location is fetched into a TrackingLogMapper, which also gets the device status and the
 * SaveRouteLogFunction that stores the log. addExceptionDetails fills the exception fields of a
 * log map.
 */
package app.usecase

import app.core.callback.Callback
import app.counter.Marker2 as SharedPreferencesHelper
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.core.subscriber.RouteController
import app.core.subscriber.SubscriberMarker
import app.core.subscriber.Tag
import app.location.LastLocationFetcher
import app.model.student.Person
import app.net.PreferencesStore

/**
 * Publishes tracking logs of the monitor's device.
 */
class PublishTrackingLogUseCase(
        val firebaseController: FirebaseController,
        val routeController: RouteController,
        val userController: Marker2,
        val deviceController: SubscriberMarker,
        val appController: Tag,
        val deviceLocationHelper: LastLocationFetcher,
        val sharedPreferencesHelper: SharedPreferencesHelper) : UseCase<RequestValues, Unit>() {

    override fun execute(requestValues: RequestValues, callback: Callback<Unit>) {
        // This is a smart cast: a request of any other RequestValues type throws
        // ClassCastException here.
        requestValues as PublishRequestValues
        val sendLogs = (sharedPreferencesHelper as PreferencesStore).getPreferences("device_data")
                .getBoolean("tracking_send_logs", true)
        if (!sendLogs) {
            tracker.logSilently(TAG, "Tracking logs disabled by server, " +
                    "not sending")
            return
        }

        val loggedUser = userController.loadUser()
        // Users of other roles return here without any log or error.
        if (loggedUser.id != null && loggedUser.role == Person.Role.MONITOR) {
            val route = routeController.getRoute()
            // Get the selected route to publish
            if (route != null) {
                val trackingLogSaveFunction = SaveRouteLogFunction(this, route, requestValues)
                val mapToLogCallback = TrackingLogMapper(trackingLogSaveFunction, requestValues,
                        loggedUser.id!!, this, deviceController.fetchDeviceStatus(), route)
                deviceLocationHelper.fetchCurrentLocation(mapToLogCallback)
            } else
                tracker.logErrorRemote(TAG, "No selected route for monitor publication of " + requestValues)
        } else if (loggedUser.role == Person.Role.MONITOR) {
            // A monitor without an id is reported remotely with its email, since there is no id to
            // name.
            tracker.logErrorRemote(TAG, "Null user id for monitor publication of " + requestValues +
                    " email:" + loggedUser.email + " " + loggedUser)
        }
    }

    /**
     * Publishes a tracking log of the given kind. Only monitors with a selected route publish it.
     */
    fun publishLog(logKind: LogKind, error: Exception? = null) = run(PublishRequestValues(logKind, error), null)

    enum class LogKind {
        ENTER_APP,
        ENTER_MAP,
        START_ROUTE,
        START_ROUTE_ERROR,
        STOP_ROUTE,
        STOP_ROUTE_ERROR,
        LOCATION_TRACKING_START,
        LOCATION_TRACKING_STOP,
        LOCATION_STATS,
        STOP_ROUTE_STATS
    }

    open class PublishRequestValues(
            val logKind: LogKind,
            val exception: Exception?) : RequestValues {
        /**
         * Prints only the kind, so the error messages above do not include the exception.
         */
        override fun toString(): String {
            return "RequestValues(logKind=$logKind)"
        }
    }

    fun addExceptionDetails(logData: MutableMap<String, Any?>,
            requestValues: PublishRequestValues) = logData.run {
        val exception = requestValues.exception
        // Falls back to toString when the message is null; for an exception built without a
        // message, that is its class name.
        if (exception != null) {
            put("exception", exception::class.java.name)
            put("exceptionMessage",
                    if (exception.message == null) exception.toString()
                    else exception.message!!)
        } else {
            // The field is written even without an exception, so every log has it.
            put("exception", "no exception")
        }
    }

    companion object {
        const val TAG = "PublishTrackingLogUseCa"
    }
}
