/*
 * Drives the route map. Construction pulls its use cases from the shared AppContainer. bindView
 * then attaches listeners, permission callbacks, the battery receiver for supervisors,
 * notifications for parents and a refresh timer, all undone on the view's destroy, and finishes
 * with reloadRoute. A route load reads the status from the server, then queues map actions on
 * activeQueue. Going online or offline runs startRoute or stopRoute, the navigator's security
 * check, onMonitorRouteChange, an attendance step and changeSharing, while requests that arrive
 * before a route is loaded wait in the pending fields.
 */
package app.presenter

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.battery.BatteryOptimizer
import app.core.callback.Callback
import app.di.AppContainer
import app.helper.AppVersionHelper
import app.helper.BusMarkerManager
import app.helper.EstimationsHelper
import app.helper.MarkerTagData
import app.helper.PermissionHelper
import app.model.student.NotificationParent
import app.model.student.Person
import app.model.student.RankedStop
import app.model.student.Route
import app.model.student.Student
import app.route.contracts.RouteScreenView
import app.usecase.CheckRouteActiveUseCase
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType
import app.usecase.GetCurrentUserUseCase
import app.usecase.PublishTrackingLogUseCase.LogKind
import app.usecase.RecentLoginValidityUseCase
import app.usecase.SchoolLocationUseCase
import app.usecase.RoutePolylineUseCase
import app.usecase.SubscribeBusLocationUseCase
import app.usecase.TimeEstimationUseCase
import app.usecase.TimelineNotificationsUseCase
import app.util.loadBitmap
import app.util.toBitmapDescriptor
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R
import com.prinora.school.component.MapInformationRefresher
import com.prinora.school.helper.RecentlyVisitedBusStopRefresher
import com.prinora.school.navigator.contract.MapNavigator
import com.prinora.school.navigator.contract.PermissionResultCallback
import com.prinora.school.services.LocationService
import java.lang.ref.WeakReference
import java.util.Timer

/**
 * The map screen: the bus, the stops and the route for parents; sharing the bus location and
 * taking attendance for monitors (through attendancePresenter).
 */
class MapPresenter(view: RouteScreenView, navigator: MapNavigator) :
    BasePresenter<RouteScreenView, MapNavigator>(view, navigator), PermissionHelper.PermissionCallback {

    /** A stop marker was tapped. */
    interface ValueListener {
        fun onStopSelected(i: Int)
    }

    /** What the map shows now; read by the timer and the listeners. */
    class State {
        /**
         * Milliseconds, compared with the wall clock by isRouteOrphaned; while it is still 0, the
         * route counts as orphaned.
         */
        var timestamp: Long = 0L
        var isMonitoring: Boolean = false
        /**
         * null means unknown, and resetState puts it back there.
         */
        var lastOnlineState: Boolean? = null
        /**
         * onRouteStateChange writes routeState and mode together, with the same value.
         */
        var routeState: ActiveStatusType = ActiveStatusType.ROUTE_NOT_ACTIVE
        var mode: ActiveStatusType = ActiveStatusType.ROUTE_NOT_ACTIVE
        var statusType: ActiveStatusType = ActiveStatusType.ROUTE_NOT_ACTIVE
    }

    /**
     * Every dependency below is obtained from this one container while the presenter is
     * constructed.
     */
    private val container = AppContainer.getInstance()

    val appVersionHelper: AppVersionHelper? = container.createNetworkGateway()
    /**
     * bindView fills in its context and power manager, and for supervisors its listener and
     * receiver, so it is ready only after bindView.
     */
    val batteryOptimization = BatteryOptimizer(tracker)
    val checkRouteSelectedActiveDeviceUseCase: CheckRouteActiveUseCase = container.provideCheckRouteSelectedActiveDeviceUseCase()
    val getRouteSelectedSchoolLocationUseCase = container.injectDependencies(
        SchoolLocationUseCase(container.provideRouteController(), container.provideSettings()))
    val getSubscribeBusLocationUseCase = SubscribeBusLocationUseCase(container.provideFirebaseController(),
        container.provideUserController(), container.provideRouteController(), tracker).also {
        it.setAppExecutor(container.provideAppExecutor())
    }
    val isRecentLoginValidUseCase: RecentLoginValidityUseCase = container.provideRecentLoginValidityUseCase()
    val getUserUseCase = container.provideGetUserUseCase()
    private val getCurrentRouteUseCase = GetCurrentUserUseCase(container.provideRouteController()).also {
        it.setAppExecutor(container.provideAppExecutor())
    }
    private val routeStatusUseCase = container.injectDependencies(
        app.usecase.GetRouteSelectedStatusUseCase(container.provideRouteController()))
    private val busTimestampUseCase = app.usecase.LocationMonitorUseCase(container.provideFirebaseController(),
        container.provideUserController(), container.provideRouteController()).also { it.setAppExecutor(container.provideAppExecutor()) }
    private val trackingLog = container.provideDeviceStatusUseCase()
    private val mapTypeUseCase = container.injectDependencies(app.usecase.MapTypeUseCase(container.provideUserController()))
    private val routePolylineUseCase = container.injectDependencies(
        RoutePolylineUseCase(container.provideSettings(), container.provideRouteController()))
    private val timelineNotificationsUseCase = container.injectDependencies(
        TimelineNotificationsUseCase(container.provideFirebaseController(), container.provideUserController()))

    /**
     * Owns the map; the drawing methods below return early while its map is null.
     */
    val markerHelper = BusMarkerManager(getContext(), tracker)
    val routeInfoHelper = EstimationsHelper(tracker, container.injectDependencies(
        TimeEstimationUseCase(container.provideRouteController(), container.provideSharedPreferencesHelper())))
    val recentlyVisitedRefresher = RecentlyVisitedBusStopRefresher()

    /** Shared with the refresher: the route's status has one listener. */
    private val monitorRouteUseCase = recentlyVisitedRefresher.changeNotifier
    /**
     * The getter is renamed for the JVM because its default name would clash with
     * getMapInformationRefresher below.
     */
    @get:JvmName("mapInformationRefresher") val mapInformationRefresher = MapInformationRefresher(view.lifecycle)
    /**
     * Receives this while the presenter is still being constructed, so properties declared after
     * this line, such as state and route, are still unset when its constructor runs.
     */
    val attendancePresenter = RouteMonitorPresenter(this, app.helper.DataSource(),
        container.injectDependencies(app.usecase.RouteAttendanceUseCase(container.provideRouteController(), container.provideStudentController())),
        container.provideSharedPreferencesHelper(), app.attendance.AttendanceMapper(),
        checkRouteSelectedActiveDeviceUseCase,
        container.injectDependencies(app.usecase.TrackStopViewUseCase(container.provideSharedPreferencesHelper())),
        container.injectDependencies(app.usecase.ConfirmAbsencesUseCase(container.provideStudentController() as app.data.StudentAttendanceRepository, container.provideUserController())))

    val state = State()
    var route: Route? = null
    var lastGeoPoint: GeoPoint? = null
    /**
     * The pending fields hold a request that arrived while route was null; null means nothing is
     * waiting.
     */
    var pendingMessage: String? = null
    var pendingNotification: NotificationParent? = null
    var pendingOnlineState: Boolean? = null
    var pendingMonitorValidation: Boolean? = null
    /**
     * Set by changeSharing, and cleared by its error path or by resetUpdateState.
     */
    var isRouteChanging = false
    var checkingRoute = false
    /**
     * Created in bindView and cancelled when the view is destroyed.
     */
    private var refreshTimer: Timer? = null
    /** The location service holds its listener weakly, so the presenter keeps it for as long as it lives. */
    private val locationUpdateListener = LocationUpdateListener(this, true)

    val googleMap: GoogleMap?
        get() = markerHelper.map

    /** The stop the go online/offline button acts on: the selected route. */
    val selectedStop: Route?
        get() = route

    fun getMapInformationRefresher() = mapInformationRefresher

    /**
     * The navigator must also be a Context, or the cast for the battery optimizer throws.
     * Everything is attached before the final reloadRoute, so the first route load already reaches
     * the listeners and callbacks.
     */
    override fun bindView() {
        markerHelper.selectionListener = StopSelectionListener(this)
        routeInfoHelper.listener = EstimationUpdateHandler(this)
        // A newly visited stop makes the arrival estimations stale.
        recentlyVisitedRefresher.refreshListener = { ClearEstimationCacheAction(this)(); reloadRoute() }
        view.lifecycle.addObserver(recentlyVisitedRefresher)
        // The activity, which opens the settings screens.
        batteryOptimization.context = navigator as Context
        batteryOptimization.powerManager = getContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        // Only supervisors get a listener and a receiver here, which is why onDestroy unregisters
        // through a null check on the receiver.
        if (isMonitor) {
            // Power and data saving hold back the shared location: the supervisor is sent to their settings.
            batteryOptimization.listener = object : BatteryOptimizer.StateListener {
                // Queued so the warning reaches the view only when activeQueue runs it; any other
                // state shows nothing.
                override fun onStateChanged(state: BatteryOptimizer.BatteryState) = activeQueue.queueTask {
                    when (state) {
                        BatteryOptimizer.BatteryState.POWER_SAVING_ENABLED, BatteryOptimizer.BatteryState.POWER_SAVING_CHANGE_TO_ENABLED ->
                            view.showMessage(getString(R.string.map_battery_saver_warning), BatterySaverSettingsAction(this@MapPresenter))
                        BatteryOptimizer.BatteryState.DATA_SAVE_MODE_ENABLED ->
                            view.showMessage(getString(R.string.map_data_saver_warning), DataSaverSettingsAction(this@MapPresenter))
                        else -> {}
                    }
                }
            }
            // Registered here and unregistered by the destroy observer below, so the two must stay
            // paired.
            batteryOptimization.receiver = app.battery.PowerSavingReceiver(batteryOptimization).also {
                getContext().registerReceiver(it, android.content.IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
            }
        }
        // Listens only for the active flag; the destroy observer sends the same kind with false to
        // stop.
        monitorRouteUseCase.requestChange(app.usecase.MonitorRouteUseCase.ChangeKind.ONLY_IS_ACTIVE, true, RouteStateCallback(this))
        // A permission denied for good leads to the app settings; one denied once is asked again.
        navigator.setForegroundPermissionCallback(object : PermissionResultCallback {
            override fun onResult(permission: String?) = getUserUseCase.run(null) { PermissionRejectHandler(this@MapPresenter)(it) }
        })
        navigator.setBackgroundPermissionCallback(object : PermissionResultCallback {
            override fun onResult(permission: String?) = getUserUseCase.run(null) { BooleanResultHandler(this@MapPresenter, it)(true) }
        })
        container.provideCheckDeviceUseCase().execute(ServerVersionCallback(this))
        // Parents only: timeline notifications and the message board, which is subscribed under
        // TAG.
        if (!isMonitor) {
            timelineNotificationsUseCase.fetch(LoadCallback(this))
            container.provideSubscribeMessagesUseCase().subscribe(TAG, true, MessageBoardCallback(this))
        }
        attendancePresenter.loadStopIds()
        trackingLog.publishLog(LogKind.ENTER_MAP)
        // The first run comes after 20 seconds, then one every 20 seconds; java.util.Timer runs
        // MapRefreshTask on its own background thread, not the main thread.
        refreshTimer = Timer().also { it.schedule(MapRefreshTask(this), 20000L, 20000L) }
        view.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                refreshTimer?.cancel()
                batteryOptimization.receiver?.let { getContext().unregisterReceiver(it) }
                // No callback is given here, since listening ends.
                monitorRouteUseCase.requestChange(app.usecase.MonitorRouteUseCase.ChangeKind.ONLY_IS_ACTIVE, false)
            }
        })
        reloadRoute()
    }

    /** Applies the stored map type (MapTypeFragment saves it) to the map, once there is one. */
    fun loadMapType() = mapTypeUseCase.getMapType(MapTypeApplyCallback(this))

    /**
     * Reads the selected route again and redraws the map for it; its status (active, its supervisor and device, last
     * visited stop) is read from the server first.
     */
    fun reloadRoute() = routeStatusUseCase.executeDefault(object : Callback<app.model.student.RouteOptions> {
        // Both outcomes go on to showSelectedRoute, so a failed status read still shows the
        // locally selected route.
        override fun onSuccess(result: app.model.student.RouteOptions) = showSelectedRoute()

        override fun onError(error: Exception) = showSelectedRoute()
    })

    private fun showSelectedRoute() {
        getCurrentRouteUseCase.run(null) { selected ->
            if (selected != null) {
                // The map reset is queued before the supervisor's student load.
                activeQueue.queueTask(ResetMapAction(this, selected))
                // A supervisor's attendance needs the route's students from the server.
                if (isMonitor) activeQueue.queueTask(MapLoadAction(this))
            } else {
                // Unlike the route case, this is not queued: the empty state is shown from the use
                // case's callback directly.
                view.showEmptyState()
            }
        }
    }

    /** Draws the route's line again. */
    fun reloadRoutes() {
        routePolylineUseCase.fetchPolyline(RoutePolylineCallback(this))
    }

    fun fetchRemoteStudents() {
        // Does nothing while no route is loaded.
        route?.let { getRouteAndContinue(it, StudentsReloadedCallback(attendancePresenter)) }
    }

    /** Loads the route's students from the server, then goes on with the route. */
    fun getRouteAndContinue(route: Route, onLoaded: (Route) -> Unit) {
        // The route id is passed for both arguments. On success, the students are stored on
        // route.alerts right away, before the queued action runs; errors go to handleError.
        container.provideGetRoutesUseCase()(route.id, route.id, object : Callback<List<Student>> {
            override fun onSuccess(result: List<Student>) {
                route.alerts = result
                activeQueue.queueTask(DidLoadStudentsAction(this@MapPresenter, result, onLoaded, route))
            }

            override fun onError(error: Exception) = handleError(error)
        })
    }

    /** Going online: asks the security check first (its answer comes to onMonitorRouteChange). */
    fun startRoute() {
        // Without a route, the request is kept in pendingOnlineState (true for online) and nothing
        // is asked. With a route, any kept request is dropped first.
        if (route == null) {
            pendingOnlineState = true
            return
        }
        pendingOnlineState = null
        navigator.requestOnlineStatusChange(true)
    }

    fun stopRoute() {
        // Works the same as startRoute, but with false.
        if (route == null) {
            pendingOnlineState = false
            return
        }
        pendingOnlineState = null
        navigator.requestOnlineStatusChange(false)
    }

    /** The security check passed: shares the bus location (online) or stops sharing it. */
    fun onMonitorRouteChange(online: Boolean) {
        // Copied to a local so Kotlin can smart-cast it, because the property itself is a var and
        // may change later.
        val route = route
        if (route == null) {
            pendingMonitorValidation = online
            return
        }
        pendingMonitorValidation = null
        // Going online starts with the start-of-route attendance check; going offline with the
        // end-of-route one (shown only at the route's end).
        if (online) {
            // changeSharing runs only when this action calls back.
            activeQueue.queueTask(ShowAssistanceDialogAction(attendancePresenter, route) { changeSharing(route, true) })
        } else {
            // The offline path is not queued, because confirmEndOfRoute is called directly.
            attendancePresenter.confirmEndOfRoute(route) { changeSharing(route, false) }
        }
    }

    private fun changeSharing(route: Route, online: Boolean) {
        // The flag and the loading indicator are set before any request is sent.
        isRouteChanging = true
        view.showLoading()
        // The supervisor's tracking log of the school gets each start and end of a route.
        val callback = object : Callback<Unit> {
            // On success, the log is published at once and only the view reset is queued; on
            // error, everything is queued.
            override fun onSuccess(result: Unit) {
                trackingLog.publishLog(if (online) LogKind.START_ROUTE else LogKind.STOP_ROUTE_STATS)
                activeQueue.queueTask(ResetViewStateAction(this@MapPresenter))
            }

            override fun onError(error: Exception) = activeQueue.queueTask {
                trackingLog.publishLog(if (online) LogKind.START_ROUTE_ERROR else LogKind.STOP_ROUTE_ERROR, error)
                isRouteChanging = false
                view.hideLoading()
                view.showException(error)
            }
        }
        if (online) {
            // The warned stops and tracking counts of an earlier route are cleared before this one starts.
            container.injectDependencies(app.usecase.StartRouteUseCase(container.provideRouteController(),
                container.provideSharedPreferencesHelper(), container.provideFirebaseController())).startRoute(route.id, callback)
            // The location service starts right after the start request is sent, without waiting
            // for its answer.
            startLocationService(route)
        } else {
            // Sharing stops before the end request is sent, so it stops even when ending the route
            // fails.
            LocationService.stop()
            trackingLog.publishLog(LogKind.LOCATION_TRACKING_STOP)
            container.injectDependencies(app.usecase.EndRouteUseCase(container.provideRouteController())).endRoute(route.id, callback)
        }
    }

    private fun startLocationService(route: Route) {
        batteryOptimization.reportBatteryState()
        LocationService.listener = WeakReference(locationUpdateListener)
        val intent = Intent(getContext(), LocationService::class.java)
        // These string keys must match what LocationService reads from the intent.
        intent.putExtra("route_selected", route)
        intent.putExtra("show_location_notification", true)
        intent.putExtra("precise_location", true)
        getContext().startService(intent)
        trackingLog.publishLog(LogKind.LOCATION_TRACKING_START)
    }

    /** The route runs on this device: the bus's timestamps are followed. */
    fun startMonitoring() {
        state.isMonitoring = true
        view.showRouteMap()
        // Each timestamp goes to a new BusTimestampHandler, and stopMonitoring sends false with no
        // callback.
        busTimestampUseCase.run(app.usecase.LocationMonitorUseCase.MonitorRequest(true)) { BusTimestampHandler(this)(it) }
    }

    fun stopMonitoring() {
        state.isMonitoring = false
        busTimestampUseCase.run(app.usecase.LocationMonitorUseCase.MonitorRequest(false), null)
    }

    /** Shows the monitor's buttons for the route's state. */
    fun onRouteStateChange(type: ActiveStatusType) {
        // State is recorded before the route check, so it follows the status even while no route
        // is loaded.
        state.routeState = type
        state.mode = type
        val route = route ?: return
        // Buttons are disabled only while another user shares the route.
        view.setButtonsEnabled(type != ActiveStatusType.OTHER_USER_ACTIVE)
        // Go offline shows only when the route is active and shared by this user on this device;
        // every other case offers go online.
        view.showSubtitle(getString(if (route.active && type == ActiveStatusType.THIS_USER_SAME_DEVICE) R.string.common_go_offline else R.string.common_go_online))
    }

    fun onRouteSelected(schoolLocation: GeoPoint) {
        tracker.logSilently(TAG, "School at $schoolLocation, going online")
        startRoute()
    }

    fun onRouteLoaded(person: Person) {
        tracker.logSilently(TAG, "Route done for ${person.name}")
        // Without a route, nothing happens; otherwise the end-of-route check runs, then the route
        // is reloaded.
        attendancePresenter.confirmEndOfRoute(route ?: return) { reloadRoute() }
    }

    /** A load error, unless a permission dialog is waiting (ShowLoadErrorAction). */
    fun onRouteError(exception: Exception) = activeQueue.queueTask {
        // hideLoading and the error handling run inside the same queued task.
        view.hideLoading()
        ShowLoadErrorAction(this, exception)()
    }

    fun handleError(exception: Exception) = onRouteError(exception)

    fun onFirebaseUidError() {
        navigator.openFirebaseSecurityCheck()
    }

    fun onLocationChanged(location: GeoPoint?) {
        // A null location is ignored, and the last position is kept.
        val position = location ?: return
        lastGeoPoint = position
        routeInfoHelper.updateLocation(position)
        // The bus is drawn as active only when a route is loaded and active.
        markerHelper.updateBusMarker(position, route?.active == true)
    }

    fun onNotificationSeen() {
        pendingNotification = null
    }

    /** Shows a parent notification now, or keeps it until the route is on the map. */
    fun logNotification(notification: NotificationParent?) {
        if (notification == null) return
        // A later notification replaces one that is still waiting, and a null one changes nothing.
        if (route == null) {
            pendingNotification = notification
        } else {
            pendingNotification = null
            view.showSchedule(notification)
        }
    }

    fun checkMonitorSecurityOffline(validity: RecentLoginValidityUseCase.RecentLoginValidity) {
        // Only a failing check forces offline; a passing one changes nothing.
        if (!validity.canShareBus) {
            navigator.requestOnlineStatusChange(false)
        }
    }

    fun resetState() {
        state.lastOnlineState = null
    }

    fun resetUpdateState() {
        checkingRoute = false
        isRouteChanging = false
    }

    fun updateMapUserState(role: Person.Role) {
        // followingBus is set only for the parents role.
        markerHelper.followingBus = role == Person.Role.PARENTS
    }

    /** One numbered marker per stop of the route. */
    fun drawStopMarkers() {
        // Markers are reused by stop position2, so calling this again updates the icons rather
        // than adding markers.
        val map = markerHelper.map ?: return
        val route = route ?: return
        val stops = route.numberedStops
        for (stop in stops) {
            val position = LatLng(stop.location.latitude, stop.location.longitude)
            // The last flag uses ==, so any stop equal to the final one is flagged.
            val tag = MarkerTagData(true, stop.position2, position, stop == stops.last())
            // Anchor 0.5, 0.5 centres the icon on the stop.
            val marker = markerHelper.markersByStop[stop.position2] ?: map.addMarker(MarkerOptions().position(position).anchor(0.5f, 0.5f))
            // Skipped when the map returns no marker.
            if (marker != null) {
                marker.tag = tag
                marker.setIcon(toBitmapDescriptor(tag.createIcon(getContext(), route.currentIndex, false)))
                markerHelper.markersByStop[stop.position2] = marker
            }
        }
    }

    fun updateBusMarker() {
        // Redraws with the last known position; nothing happens before the first one arrives.
        lastGeoPoint?.let { markerHelper.updateBusMarker(it, route?.active == true) }
    }

    /** Moves the camera over the bus and the stops. */
    fun fitMapBounds(animate: Boolean) {
        val map = markerHelper.map ?: return
        val builder = LatLngBounds.Builder()
        var points = 0
        // LatLngBounds.Builder.build throws when nothing was included, hence the count and the
        // return at zero.
        route?.numberedStops?.forEach { builder.include(LatLng(it.location.latitude, it.location.longitude)); points++ }
        lastGeoPoint?.let { builder.include(LatLng(it.latitude, it.longitude)); points++ }
        if (points == 0) return
        // 64 is the padding, in pixels, left around the bounds.
        val update = CameraUpdateFactory.newLatLngBounds(builder.build(), 64)
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }

    fun showMapNotification(stopIndex: Int, accuracy: Int, distance: Long, message: String) {
        tracker.logSilently(TAG, "stop $stopIndex accuracy $accuracy distance $distance: $message")
    }

    fun updateParentInfo(route: Route) {
        // Nothing changes when the route has no current slot.
        val stop = route.currentSlot() ?: return
        view.showTitle(buildOtherStopTitle(stop))
        view.showStatus(routeInfoHelper.getEtaText(getContext(), route, stop))
    }

    /** True when the bus has sent no position for two minutes. */
    fun isRouteOrphaned(): Boolean = System.currentTimeMillis() - state.timestamp > 120000L

    /**
     * false while no route is loaded.
     */
    fun isStopInRoute(stop: RankedStop): Boolean = route?.findSlotById(stop.id) != null

    fun isStopVisited(stop: RankedStop): Boolean = route?.visitedStops()?.contains(stop) == true

    /**
     * Throws when no route is loaded, so callers must check route first; buildVisitedStopText has
     * the same rule.
     */
    fun buildStopText(stop: RankedStop): String = routeInfoHelper.getEtaText(getContext(), route!!, stop)

    /**
     * Shows the ETA only for an active route; otherwise it shows the not-started text with the
     * route's routeId.
     */
    fun buildRouteText(stop: RankedStop, active: Boolean): String =
        if (active) buildStopText(stop) else getFormattedString(R.string.map_subtitle_route_not_started, route?.routeId)

    fun buildRouteText(stop: RankedStop, afterStopId: String?): String = buildRouteText(stop, route?.active == true)

    /**
     * For example, position2 3 and address "Main St" give "3. Main St".
     */
    fun buildOtherStopTitle(stop: RankedStop): String = "${stop.position2}. ${stop.address}"

    fun buildVisitedStopTitle(stop: RankedStop): String = buildOtherStopTitle(stop)

    fun buildVisitedStopText(stop: RankedStop): String = routeInfoHelper.getVisitedText(getContext(), route!!, stop)

    fun submitRoute(route: Route) {
        // Runs the action directly rather than through activeQueue.
        RouteRefreshAction(attendancePresenter, route).invoke()
    }

    fun onStopSelectedParent(presenter: MapPresenter, index: Int, status: CheckRouteActiveUseCase.ActiveStatus) {
        // A missing device name is passed as an empty string.
        presenter.activeQueue.queueTask(SharingStatusAction(presenter, index, status.type, status.deviceName ?: ""))
    }

    override fun onDenied() {
        view.showException(WolaException(10008))
    }

    override fun onPermissionsGranted() {
        // A grant reloads the route, as at the end of bindView.
        reloadRoute()
    }

    override fun onResult(chosenPermission: String) {
        tracker.logSilently(TAG, "Permission $chosenPermission")
    }

    companion object {
        const val TAG = "MapPresenter"
    }
}
