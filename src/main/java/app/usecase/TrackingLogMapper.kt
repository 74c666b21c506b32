package app.usecase

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.data.AppContextHolder
import app.data.DeviceStatusProvider
import app.model.student.DeviceStatus
import app.model.student.Route
import app.usecase.PublishTrackingLogUseCase.LogKind
import app.usecase.TrackStopViewUseCase.TrackAction
import com.prinora.domain.entity.GeoPoint

/**
 * Maps raw diagnostic data into a structured format for the [sink] callback.
 * Handles data extraction from preferences and parameter selection based on [LogKind].
 */
internal class TrackingLogMapper(
    private val sink: (Map<String, Any?>) -> Unit,
    private val event: PublishTrackingLogUseCase.PublishRequestValues,
    private val userId: String,
    private val useCase: PublishTrackingLogUseCase,
    private val device: DeviceStatus,
    private val route: Route
) : (GeoPoint?) -> Unit {
    /**
     * Builds one flat map per point and passes it to sink; keys added for one log kind are absent
     * for the others.
     */
    override fun invoke(point: GeoPoint?) {
        val logData = HashMap<String, Any?>(20)               // A map is initialized to collect all context data.
        logData["logKind"] = event.logKind.name               // Base data shared by every log kind
        logData["userId"] = userId
        logData["deviceId"] = useCase.sharedPreferencesHelper.getDeviceId().toString()
        logData["signal"] = device.signal.label
        logData["batteryLevel"] = device.battery.level
        logData["isGpsEnabled"] = device.gpsEnabled
        // Permission is checked when the point arrives, and any result other than granted or
        // denied is kept with its raw code.
        logData["locationPermissions"] = when (val permission = ContextCompat.checkSelfPermission(
            (useCase.deviceController as DeviceStatusProvider).context,
            Manifest.permission.ACCESS_FINE_LOCATION
        )) {
            PackageManager.PERMISSION_GRANTED -> "granted"
            PackageManager.PERMISSION_DENIED -> "denied"
            else -> "unknown ($permission)"
        }
        logData["lastLocation"] = point
        // This is the time of mapping, not the time of the point's fix.
        logData["timestamp"] = useCase.firebaseController.toTimestamp(System.currentTimeMillis())
        when (event.logKind) {                                // Data that depends on the log kind
            LogKind.LOCATION_TRACKING_START,                  // Data exclusive to start/stop of tracking
            LogKind.LOCATION_TRACKING_STOP -> {
                logData["isRouteActive"] = route.active
                logData["os"] = "Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
                logData["appVersion"] =
                    "${(useCase.appController as AppContextHolder).config.getVersionName()} 85"
            }

            LogKind.LOCATION_STATS -> {
                logData["deviceModel"] = device.model
            }

            LogKind.START_ROUTE_ERROR -> {
                logData["deviceModel"] = device.model
                // Exception details go into the same map, after the device model.
                useCase.addExceptionDetails(logData, event)
            }

            LogKind.STOP_ROUTE_STATS,
            LogKind.STOP_ROUTE_ERROR -> {
                // STOP_ROUTE_ERROR shares the stats branch and also gets exception details, added
                // before the GPS counters.
                if (event.logKind == LogKind.STOP_ROUTE_ERROR) {
                    useCase.addExceptionDetails(logData, event)
                }                                                 // Route closing, GPS metrics, and dialog interaction mapping
                // Counters and dialog entries come from preferences. Viewing time is sent in
                // seconds as a Double (2500 ms becomes 2.5), and a missing last action is sent as
                // UNKNOWN's label.
                logData["totalGpsPositions"] =
                    useCase.sharedPreferencesHelper.getTotalGpsPositionsSent()

                logData["failedGpsPublications"] =
                    useCase.sharedPreferencesHelper.getFailedGpsPublications()
                                                                  // Per-stop dialog statistics stored in the preferences
                val dialogInfo = useCase.sharedPreferencesHelper.trackedStopInfoList
                                                                  // Transform domain model list -> format required for the logger API/Firebase
                logData["dialogInfo"] = dialogInfo.map { info ->
                    hashMapOf(
                        "stopId" to info.stopId,
                        "firstOpenTimestamp" to useCase.firebaseController.toTimestamp(info.firstOpenTimestamp),
                        "openCount" to info.openCount,
                        "totalViewingTime" to info.totalViewingTime.toDouble() / 1000, // ms -> s
                        "lastAction" to (info.lastAction ?: TrackAction.UNKNOWN.label)
                    )
                }
            }
            // The other kinds carry only the shared data.
            else -> {}
        }
        // sink is called once per point, synchronously, with the finished map.
        sink(logData)
    }
}
