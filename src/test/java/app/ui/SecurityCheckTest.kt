/*
 * Drives a logged-in parent's route-change screen through a trip to the background and back, and
 * checks whether the password check is started. routeChangeOfALoggedInParent logs in, records the
 * recent login and opens the screen. awayFor stops the screen, moves the stored password-entry
 * time back by the given minutes, then brings the screen back. checkOpenedOn takes the intent the
 * screen started and builds that check, and enterPassword fills and submits its form. The tests
 * expect a check after six minutes away but not after one.
 */
package app.ui

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.AppTest
import app.data.UserSessionStore
import app.ui.auth.PasswordFragment
import app.usecase.RecordSyncTimeUseCase
import com.google.android.material.textfield.TextInputLayout
import com.prinora.school.R
import com.prinora.school.navigator.SecurityCheckNavigatorImpl
import com.prinora.school.navigator.SetRouteNavigatorImpl
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The security check on its background-return trigger, as the user meets it. */
class SecurityCheckTest : AppTest() {
    /** The parent logs in and enters the password, as the sign-in does, then opens the route change from the information screen. */
    private fun routeChangeOfALoggedInParent(): ActivityController<SetRouteNavigatorImpl> {
        logIn("parent@example.com", "parent123")
        // The use case gets the app executor before run is called. Its callback sets done, and the
        // await on done holds the helper until the recent login is recorded, so the screen opens
        // after it.
        val recentLogin = RecordSyncTimeUseCase(container.provideUserController()).also { it.setAppExecutor(container.provideAppExecutor()) }
        var done = false
        recentLogin.run(null) { done = true }
        await { done }
        val intent = Intent(RuntimeEnvironment.getApplication(), SetRouteNavigatorImpl::class.java).putExtra("started_from_information", true)
        // setup() takes the screen through create, start and resume, so it is on show when the
        // test sends it away.
        return Robolectric.buildActivity(SetRouteNavigatorImpl::class.java, intent).setup()
    }

    /** The app goes to the background, app time passes, and the user comes back to the screen. */
    private fun awayFor(screen: ActivityController<*>, minutes: Long) {
        // Pausing then stopping leaves the activity where a real move to the background leaves it,
        // so the restart and resume below go through the return path.
        screen.pause().stop()
        // The app reads the real clock: the time away is taken off the moment of the last password entry.
        UserSessionStore.authTime -= Duration.ofMinutes(minutes).toMillis()
        screen.restart().resume()
        // idle() runs work queued by the return before the caller looks for a started activity.
        idle()
    }

    private fun checkOpenedOn(screen: ActivityController<*>): SecurityCheckNavigatorImpl {
        var intent: Intent? = null
        // nextStartedActivity takes the next intent the screen started off its queue. The loop
        // keeps idling until one is there, and that intent must name the security check.
        await { idle(); intent = shadowOf(screen.get()).nextStartedActivity; intent != null }
        assertEquals(SecurityCheckNavigatorImpl::class.java.name, intent!!.component!!.className)
        // The check is built from the very intent the screen sent, so the extras it carried reach
        // the check.
        return Robolectric.buildActivity(SecurityCheckNavigatorImpl::class.java, intent).setup().get()
    }

    private fun enterPassword(check: FragmentActivity, password: String): TextInputLayout {
        var fragment: PasswordFragment? = null
        // The form is looked up in the container until it is both there and resumed, since it need
        // not be right after setup.
        await { idle(); fragment = check.supportFragmentManager.findFragmentById(R.id.fl_container) as? PasswordFragment; fragment?.isResumed == true }
        val view = fragment!!.requireView()
        view.findViewById<EditText>(R.id.tietPassword).setText(password)
        // The click waits until the form has taken the text and enabled the button.
        await { idle(); view.findViewById<Button>(R.id.btnContinue).isEnabled }
        view.findViewById<Button>(R.id.btnContinue).performClick()
        // The layout is returned so a caller can read the error shown on it.
        return view.findViewById(R.id.tilPassword)
    }

    @Test fun aReturnAfterTheValidityPeriodOpensTheCheckWhoseRightPasswordReturnsToTheScreen() {
        val screen = routeChangeOfALoggedInParent()
        awayFor(screen, 6)
        val check = checkOpenedOn(screen)
        enterPassword(check, "parent123")
        await { idle(); check.isFinishing }
        // The check finished without starting another activity, so the user is back on the route
        // screen beneath it.
        assertNull(shadowOf(check).nextStartedActivity)
    }

    @Test fun aWrongPasswordShowsTheError() {
        val screen = routeChangeOfALoggedInParent()
        awayFor(screen, 6)
        val check = checkOpenedOn(screen)
        val field = enterPassword(check, "wrong123")
        await { idle(); field.error != null }
        // The error is on the field and the check is still open, so the user can try again.
        assertFalse(check.isFinishing)
    }

    @Test fun aReturnWithinTheValidityPeriodDoesNotOpenTheCheck() {
        val screen = routeChangeOfALoggedInParent()
        awayFor(screen, 1)
        // Nothing is awaited here, so twenty rounds of a 25 ms sleep and an idle give a check
        // about half a second to be started before the test asserts that none was.
        repeat(20) { Thread.sleep(25); idle() }
        assertNull(shadowOf(screen.get()).nextStartedActivity)
    }
}
