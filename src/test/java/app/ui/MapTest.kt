/*
 * Runs the map screen end to end for a supervisor and for a parent. Helpers open the map and wait
 * for its presenter to hold the route, pass the security check by feeding back its result, tap
 * dialog buttons by their text, and take the route online, which starts the location service.
 * Tests check the backend state through backend and the Firestore collections for positions and
 * logs, and some first restart the backend with edited data. The order inside goOnline matters:
 * the route needs its students, then startRoute asks for the security check, and after that check
 * returns the attendance and start dialogs follow.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.AppTest
import app.helper.PermissionHelper
import app.presenter.MapPresenter
import app.ui.auth.MapViewFragment
import com.prinora.school.navigator.MapNavigatorImpl
import com.prinora.school.navigator.SecurityCheckNavigatorImpl
import com.prinora.school.services.LocationService
import android.location.Location
import android.location.LocationManager
import android.content.ComponentName
import android.content.IntentFilter
import android.os.PowerManager
import android.view.View
import android.widget.Button
import android.os.Looper
import java.time.Duration
import app.ui.auth.ChangeAccountView
import androidx.recyclerview.widget.RecyclerView
import app.net.PreferencesStore
import app.ui.binding.MainScreenBinding
import app.usecase.CheckRouteActiveUseCase
import app.model.student.Attendance
import app.model.student.Student
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.GeoPoint
import com.prinora.school.R
import com.prinora.school.component.MapInformationRefresher
import com.prinora.school.navigator.InformationNavigatorImpl
import harness.ScreenText
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The map screen and the supervisor's route, from a logged-in user with a selected route. */
class MapTest : AppTest() {
    /**
     * Reads one top-level array of the backend state as a list of objects.
     */
    private fun backend(list: String) = server.state().getJSONArray(list).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /** Opens the map and waits until its presenter holds the route. */
    private fun openMap(): Pair<ActivityController<MapNavigatorImpl>, MapPresenter> {
        val controller = Robolectric.buildActivity(MapNavigatorImpl::class.java).setup()
        lateinit var presenter: MapPresenter
        // The presenter is taken from the map fragment once that fragment exists; the wait ends
        // when the presenter has a route.
        await { idle(); MapViewFragment.findMapViewFragment(controller.get().supportFragmentManager)?.let { presenter = it.presenter as MapPresenter; presenter.route != null } == true }
        return controller to presenter
    }

    /** The security check started for a result passes, and the map comes back to the front. */
    private fun passSecurityCheck(controller: ActivityController<MapNavigatorImpl>) {
        // The map starts the check for a result, and its intent must name the security check
        // screen.
        val check = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(SecurityCheckNavigatorImpl::class.java.name, check.intent.component!!.className)
        // The map is paused before the result is delivered and resumed afterwards, as it would be
        // while the check is in front.
        controller.pause()
        shadowOf(controller.get()).receiveResult(check.intent, Activity.RESULT_OK, null)
        controller.resume().postResume()
    }

    /** Taps the text in the newest dialog that shows it, once one does; a dialog's list is scrolled down to find it. */
    private fun tapInDialog(text: String) = await {
        idle()
        // Newest dialog first, so text on the top dialog is tapped before text on a dialog behind
        // it.
        val dialogs = ScreenText().dialogs().reversed().map { it.window!!.decorView }
        // If the text is not found, every attendance list in the dialogs is scrolled to its last
        // row, and the wait retries on its next round.
        runCatching { ScreenText().tap(dialogs, text) }.onFailure {
            dialogs.mapNotNull { it.findViewById<RecyclerView>(R.id.rvAttendances) }.forEach { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        }.isSuccess
    }

    /** Goes online from the map as the supervisor does, and gives the location service started for it. */
    private fun goOnline(controller: ActivityController<MapNavigatorImpl>, presenter: MapPresenter): Intent {
        // startRoute is called only once the route has students.
        await { idle(); presenter.route!!.studentList.isNotEmpty() }
        presenter.startRoute()
        passSecurityCheck(controller)
        tapInDialog("All on the bus")
        tapInDialog("Start")
        // The route counts as online once the backend marks it isActive.
        await { idle(); backend("routes").single { it.getString("id") == "route-1" }.optBoolean("isActive") }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Takes started services until it reaches the location service, skipping the others; first
        // throws if no such service was started.
        return generateSequence { app.nextStartedService }.first { it.component!!.className == LocationService::class.java.name }
    }

    @Test fun aSupervisorGoesOnlineThroughTheSecurityCheckSharesTheBusPositionAndEndingTheRouteStopsTheLocationService() {
        // With SEND_LOGS set on the backend, the route writes the log documents checked below.
        restartBackend { it.getJSONObject("versions").put("SEND_LOGS", true) } // the school wants the tracking logs
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val (controller, presenter) = openMap()
        // Fine location is granted before going online so that the location service can track.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The location service is created from the intent that goOnline returned, and then
        // started.
        val service = Robolectric.buildService(LocationService::class.java, goOnline(controller, presenter)).create().startCommand(0, 1)
        await { idle(); LocationService.isRunning.get() }
        System.gc(); System.runFinalization(); System.gc() // the service holds the map's listener weakly
        // A GPS fix with 4 m accuracy, stamped with the current time.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.439; longitude = -3.705; accuracy = 4f; time = System.currentTimeMillis() }
        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        val position = FirebaseFirestore.getInstance().collection("schools").document("school-1").collection("positions").document("route-1")
        // The fix is simulated again on each round until the position document for route-1 holds
        // the same point; a read is examined only once it is complete.
        await { gps.simulateLocation(fix); val read = position.get(); idle(); read.let { it.isComplete && it.result.get("location", GeoPoint::class.java) == GeoPoint(40.439, -3.705) } }
        await { idle(); presenter.lastGeoPoint == com.prinora.domain.entity.GeoPoint(40.439, -3.705) } // the supervisor's map hears the fix
        val logs = FirebaseFirestore.getInstance().collection("schools").document("school-1").collection("routes").document("route-1").collection("logs")
        // Waits until the route's logs contain every given logKind; other kinds may be present as
        // well.
        val logged = { kinds: List<String> -> await { val read = logs.get(); idle(); read.isComplete && read.result.documents.mapNotNull { it.getString("logKind") }.containsAll(kinds) } }
        logged(listOf("ENTER_MAP", "START_ROUTE", "LOCATION_TRACKING_START"))
        // Stopping the route also goes through the security check.
        presenter.stopRoute()
        passSecurityCheck(controller)
        await { idle(); !backend("routes").single { it.getString("id") == "route-1" }.optBoolean("isActive") }
        // Ending the route adds the tracking-stop and stats logs.
        logged(listOf("LOCATION_TRACKING_STOP", "STOP_ROUTE_STATS"))
        // The service stops itself once the route is inactive.
        await { idle(); shadowOf(service.get()).isStoppedBySelf }
    }

    @Test fun aRouteRunningHereStaysOnlineWhenReloadedMoreThanThirtySecondsAfterThePassword() {
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val (controller, presenter) = openMap()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        goOnline(controller, presenter)
        await { idle(); presenter.state.isMonitoring }
        // Thirty-one seconds pass on the main looper, one more than the thirty in the test's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        presenter.reloadRoute()
        // checkingRoute turns false once the reload's check is done.
        await { idle(); !presenter.checkingRoute }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // No new security check is started, and the route stays active on the backend.
        assertTrue(generateSequence { shadowOf(controller.get()).nextStartedActivityForResult }.none { it.intent.component?.className == SecurityCheckNavigatorImpl::class.java.name })
        assertTrue(backend("routes").single { it.getString("id") == "route-1" }.optBoolean("isActive"))
    }

    @Test fun aParentWhoChangesAccountToTheSupervisorGetsTheSupervisorsMap() {
        logIn("parent@example.com", "parent123")
        selectRoute("route-1")
        // As a parent, the map's button bar is hidden.
        assertEquals(View.GONE, openMap().first.get().findViewById<View>(R.id.llButtons).visibility)
        val information = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        information.openChangeAccount()
        await { idle(); information.supportFragmentManager.fragments.any { it is ChangeAccountView && it.isResumed } }
        // Continue on the change-account screen finishes the menu activity.
        information.findViewById<Button>(R.id.btnContinue).performClick()
        await { idle(); information.isFinishing }
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        // Logged in as the supervisor, the same route shows the button bar.
        assertEquals(View.VISIBLE, openMap().first.get().findViewById<View>(R.id.llButtons).visibility)
    }

    /** route-1 as the backend replacement holds it once the supervisor has started it, on a device of its own. */
    private fun routeStarted() = restartBackend {
        // Edits the first route on the backend before the restart: active, with status pickUp, and
        // with its supervisor and device set.
        it.getJSONArray("routes").getJSONObject(0).put("isActive", true).put("status", "pickUp")
            .put("activeSupervisorId", "user-supervisor").put("activeDeviceId", "2f0c6f3e-8d4b-4c1a-9f7e-5b6a7c8d9e01")
    }

    @Test fun aParentSeesTheSchoolAndTheStopsAndTheBusPositionMovesTheBusAndGivesItsStopsArrivalTime() {
        routeStarted()
        logIn("parent@example.com", "parent123")
        selectRoute("route-1")
        val (controller, presenter) = openMap()
        val map = presenter.markerHelper
        // Waits for the first stop marker and four markers keyed by stop.
        await { idle(); map.firstStopMarker != null && map.markersByStop.size == 4 }
        assertEquals(LatLng(40.43, -3.7), map.firstStopMarker!!.position)
        assertEquals(setOf(LatLng(40.445, -3.71), LatLng(40.441, -3.707), LatLng(40.437, -3.704), LatLng(40.433, -3.702)),
            map.markersByStop.values.map { it.position }.toSet())
        val position = FirebaseFirestore.getInstance().collection("schools").document("school-1").collection("positions").document("route-1")
        // Writing the position document moves the bus marker to the written point; a second write
        // checks that the marker follows.
        position.set(mapOf("location" to GeoPoint(40.444, -3.709), "accuracy" to 5.0))
        await { idle(); map.busMarker?.position == LatLng(40.444, -3.709) }
        position.set(mapOf("location" to GeoPoint(40.442, -3.708), "accuracy" to 5.0))
        await { idle(); map.busMarker?.position == LatLng(40.442, -3.708) }
        // The second status line shows an arrival time once a position is known.
        val status = (MapViewFragment.findMapViewFragment(controller.get().supportFragmentManager)!!.binding as MainScreenBinding).secondText
        await { idle(); status.text.startsWith("Arrives at ") }
    }

    @Test fun theMapTypeSavedOnItsScreenIsAppliedToTheMap() {
        logIn("parent@example.com", "parent123")
        selectRoute("route-1")
        val information = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        // Choosing the satellite entry and saving it stores the map type.
        information.openMapType()
        await { idle(); information.findViewById<View>(R.id.llMapSatellite) != null }
        information.findViewById<View>(R.id.llMapSatellite).performClick()
        information.findViewById<View>(R.id.btnSave).performClick()
        val (_, presenter) = openMap()
        // The map applies type 2, the value GoogleMap uses for the satellite type.
        await { idle(); presenter.googleMap?.mapType == 2 }
    }

    @Test fun aRefresherMadeForAResumedScreenRefreshesWithoutCrashing() {
        val lifecycle = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().lifecycle
        var refreshed = 0
        // On a resumed lifecycle, the callback runs once as soon as it is set.
        MapInformationRefresher(lifecycle).setCallback { refreshed++ }
        assertEquals(1, refreshed)
    }

    @Test fun anInterruptedPermissionRequestIsNotTakenAsGranted() {
        logIn("parent@example.com", "parent123")
        selectRoute("route-1")
        val map = openMap().first.get()
        var granted = 0
        map.requestLocationPermissions(object : PermissionHelper.PermissionCallback {
            override fun onDenied() {}
            override fun onPermissionsGranted() { granted++ }
            override fun onResult(chosenPermission: String) {}
        })
        val before = granted
        // An empty result, as after an interrupted request, for request code 1001; the grant count
        // must not change.
        map.onRequestPermissionsResult(1001, arrayOf(), IntArray(0))
        assertEquals(before, granted)
    }

    @Test fun aRouteTheSupervisorRunsOnAnotherDeviceShowsThatStatus() {
        routeStarted()
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val (_, presenter) = openMap()
        // The backend's active supervisor is this user but the device is a different one, so the
        // status becomes THIS_USER_OTHER_DEVICE.
        await { idle(); presenter.state.statusType == CheckRouteActiveUseCase.ActiveStatusType.THIS_USER_OTHER_DEVICE }
    }

    @Test fun attendanceTakenAtAStopReachesTheBackendAndTheParentsStudents() {
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val (controller, presenter) = openMap()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A warned stop is saved before going online; going online must clear the warned stops.
        presenter.attendancePresenter.saveWarnedStop("stop-1-2") // left over from an earlier trip
        goOnline(controller, presenter)
        await { idle(); presenter.route!!.active }
        assertEquals(emptySet<String>(), (container.provideSharedPreferencesHelper() as PreferencesStore).getWarnedStops())
        // The stops before Alex's and Bea's (which come first depends on the trip's direction) are left as they are.
        while (presenter.route!!.nextSlot()!!.id != "stop-1-2") {
            val left = presenter.route!!.nextSlot()!!.id
            presenter.submitRoute(presenter.route!!)
            tapInDialog("Leave stop")
            await { idle(); presenter.route!!.nextSlot()!!.id != left }
        }
        // At stop-1-2, the first student is marked absent, the rest are marked all on the bus, and
        // then the stop is left.
        presenter.submitRoute(presenter.route!!)
        tapInDialog("Absent")
        tapInDialog("All on the bus")
        tapInDialog("Leave stop")
        // Reads a student's lastAttendance status from the backend, or null when there is none.
        val attendance = { id: String -> backend("students").single { it.getString("id") == id }.optJSONObject("lastAttendance")?.optString("status") }
        await { idle(); attendance("student-1") == "ABSENT" && attendance("student-2") == "PRESENT" }
        logIn("parent@example.com", "parent123")
        selectRoute("route-1")
        // Loaded as the parent with a null first argument, the students carry the attendance that
        // the supervisor took.
        val students = answer<List<Student>> { container.provideGetRoutesUseCase()(null, "route-1", it) }.getOrThrow()
        assertEquals(mapOf("Alex Parent" to Attendance.AttendanceState.ABSENT, "Bea Parent" to Attendance.AttendanceState.PRESENT),
            students.associate { it.name to it.attendance?.state }.filterKeys { it != "Chris Parent" })
    }

    @Test fun aSupervisorIsSentToTheBatterySaverSettingsWhenPowerSavingTurnsOn() {
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val (controller, _) = openMap()
        val app = RuntimeEnvironment.getApplication()
        // Power saving is turned on and the change is broadcast, so the map shows its dialog.
        shadowOf(controller.get().getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        val settings = ComponentName("com.android.settings", "com.android.settings.BatterySaverSettings")
        // A settings activity is registered for the battery saver action so that the intent
        // resolves.
        shadowOf(app.packageManager).apply { addActivityIfNotPresent(settings); addIntentFilterForActivity(settings, IntentFilter("android.settings.BATTERY_SAVER_SETTINGS")) }
        tapInDialog("Settings")
        // Started activities are drained until one with the battery saver action is found.
        await { idle(); generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == "android.settings.BATTERY_SAVER_SETTINGS" } }
    }

    @Test fun aSupervisorConfirmsTodaysAbsencesBeforeTakingAttendance() {
        restartBackend {
            // Student 0 gets an absence dated today, covering both trips, before the backend
            // restarts.
            it.getJSONArray("students").getJSONObject(0).put("absences", JSONArray().put(JSONObject().put("id", "absence-1")
                .put("date", LocalDate.now().toString()).put("isPickUp", true).put("isDropOff", true).put("reason", "Doctor")))
        }
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val (controller, presenter) = openMap()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        goOnline(controller, presenter)
        await { idle(); presenter.route!!.active }
        // Submitting at the first stop brings up the absence first, and OK confirms it.
        presenter.submitRoute(presenter.route!!)
        tapInDialog("OK")
        val absence = { backend("students").single { it.getString("id") == "student-1" }.getJSONArray("absences").getJSONObject(0) }
        // The confirmation stores the supervisor's id on the absence.
        await { idle(); absence().optString("supervisorId") == "user-supervisor" }
        tapInDialog("Leave stop")
    }
}
