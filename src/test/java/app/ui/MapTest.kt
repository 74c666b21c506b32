package app.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.Manifest
import app.AppTest
import app.presenter.MapPresenter
import app.ui.auth.MapViewFragment
import com.prinora.school.navigator.MapNavigatorImpl
import com.prinora.school.navigator.SecurityCheckNavigatorImpl
import com.prinora.school.services.LocationService
import harness.ScreenText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The map screen and the supervisor's route, from a logged-in user with a selected route. */
class MapTest : AppTest() {
    private fun backend(list: String) = server.state().getJSONArray(list).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    /** Opens the map and waits until its presenter holds the route. */
    private fun openMap(): Pair<ActivityController<MapNavigatorImpl>, MapPresenter> {
        val controller = Robolectric.buildActivity(MapNavigatorImpl::class.java).setup()
        lateinit var presenter: MapPresenter
        await { idle(); MapViewFragment.findMapViewFragment(controller.get().supportFragmentManager)?.let { presenter = it.presenter as MapPresenter; presenter.route != null } == true }
        return controller to presenter
    }

    /** The security check started for a result passes, and the map comes back to the front. */
    private fun passSecurityCheck(controller: ActivityController<MapNavigatorImpl>) {
        val check = shadowOf(controller.get()).nextStartedActivityForResult
        assertEquals(SecurityCheckNavigatorImpl::class.java.name, check.intent.component!!.className)
        controller.pause()
        shadowOf(controller.get()).receiveResult(check.intent, Activity.RESULT_OK, null)
        controller.resume().postResume()
    }

    private fun tapInDialog(text: String) {
        lateinit var dialog: Dialog
        await { idle(); ScreenText().dialogs().lastOrNull()?.also { dialog = it } != null }
        ScreenText().tap(listOf(dialog.window!!.decorView), text)
    }

    /** Goes online from the map as the supervisor does, and gives the location service started for it. */
    private fun goOnline(controller: ActivityController<MapNavigatorImpl>, presenter: MapPresenter): Intent {
        presenter.startRoute()
        passSecurityCheck(controller)
        tapInDialog("Start")
        await { idle(); backend("routes").single { it.getString("id") == "route-1" }.optBoolean("isActive") }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedService }.first { it.component!!.className == LocationService::class.java.name }
    }

    @Test fun aSupervisorGoesOnlineThroughTheSecurityCheckAndEndingTheRouteEndsItOnTheBackendAndStopsTheLocationService() {
        logIn("supervisor@example.com", "super123")
        selectRoute("route-1")
        val (controller, presenter) = openMap()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val service = Robolectric.buildService(LocationService::class.java, goOnline(controller, presenter)).create().startCommand(0, 1)
        await { idle(); LocationService.isRunning.get() }
        presenter.stopRoute()
        passSecurityCheck(controller)
        await { idle(); !backend("routes").single { it.getString("id") == "route-1" }.optBoolean("isActive") }
        await { idle(); shadowOf(service.get()).isStoppedBySelf }
    }
}
