/*
 * Walks a parent through the route setup activity and compares what its screens show with the
 * backend replacement's state. setup signs in, opens the setup, waits for the name form to show
 * the account's stored name and phone, then types a new name and phone. The tests then click
 * through route choice, notification choice and route info, or through the help for a school with
 * no routes. Screens are found by the type of the resumed fragment through the local await
 * extension. The server state is read back as JSON to confirm what the screens sent.
 */
package app.ui

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.ui.auth.AddNameViewImpl
import app.ui.auth.RouteInfoFragment
import app.ui.auth.SelectNotificationView
import app.ui.auth.SelectRouteFragment
import app.ui.auth.SuccessHelpFragment
import com.prinora.school.R
import com.prinora.school.navigator.SetRouteNavigatorImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** The route setup after sign-in as a user goes through it, against the backend replacement. */
class SetupTest : AppTest() {
    /**
     * Takes the last resumed fragment in the manager, so fragments that are still held there but
     * not resumed are passed over.
     */
    private fun FragmentActivity.shown(): Fragment? = supportFragmentManager.fragments.lastOrNull { it.isResumed }

    private inline fun <reified T : Fragment> FragmentActivity.await(): View {
        await { idle(); shown() is T }
        // The wait has just found a resumed fragment of type T, so it has a view for requireView
        // to return.
        return shown()!!.requireView()
    }

    private fun user(id: String, key: String = "id"): JSONObject {
        val users = server.state().getJSONArray("users")
        // Returns the first user in the server's users array whose field key equals id, and throws
        // NoSuchElementException if none does. key defaults to id, and setup looks an account up
        // by email instead.
        return (0 until users.length()).map { users.getJSONObject(it) }.first { it.getString(key) == id }
    }

    /** Signs in, opens the setup, which shows the account's name and phone, and gives another name and the phone. */
    private fun setup(email: String, phone: String): FragmentActivity {
        logIn(email, "parent123")
        val activity = Robolectric.buildActivity(SetRouteNavigatorImpl::class.java).setup().get()
        val form = activity.await<AddNameViewImpl>()
        val account = user(email, "email")
        // The wait lasts until the name field shows the stored username. The phone field is then
        // expected to be empty when the account's phone is JSON null, or to hold the stored phone
        // otherwise.
        await { idle(); form.findViewById<EditText>(R.id.tietName).text.toString() == account.getString("username") }
        assertEquals(if (account.isNull("phone")) "" else account.getString("phone"), form.findViewById<EditText>(R.id.tietPhone).text.toString())
        form.findViewById<EditText>(R.id.tietName).setText("Ana Parent")
        form.findViewById<EditText>(R.id.tietPhone).setText(phone)
        // idle() lets the form react to the typed text, so the continue button's state has settled
        // by the time the caller reads it.
        idle()
        return activity
    }

    private fun clickContinue(view: View) {
        await { idle(); view.findViewById<Button>(R.id.btnContinue).isEnabled }
        view.findViewById<Button>(R.id.btnContinue).performClick()
    }

    @Test fun aParentPicksTheSeededRouteAndItsNotificationsReachTheBackendAndShowCheckedAgain() {
        val activity = setup("parent@example.com", "+34612345678")
        clickContinue(activity.await<AddNameViewImpl>())
        val routes = activity.await<SelectRouteFragment>().findViewById<RecyclerView>(R.id.rvRoutes)
        // The test relies on the item at position 1 being the seeded route, whose choices are then
        // looked for under route-1 on the server.
        await { idle(); routes.findViewHolderForAdapterPosition(1) != null }
        routes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        clickContinue(activity.await<SelectRouteFragment>())
        val choices = activity.await<SelectNotificationView>()
        choices.findViewById<CheckBox>(R.id.cbLeaveSchool).isChecked = true
        // Two boxes are checked here, which is why two entries are expected under route-1 below.
        choices.findViewById<CheckBox>(R.id.cbArriveSchool).isChecked = true
        clickContinue(choices)
        // The wait ends once the server has a route-1 key in the parent's notifications. The count
        // of 2 then matches the two boxes, and the username shows that the name typed in setup was
        // saved.
        await { idle(); user("user-parent").getJSONObject("notifications").has("route-1") }
        assertEquals(2, user("user-parent").getJSONObject("notifications").getJSONArray("route-1").length())
        assertEquals("Ana Parent", user("user-parent").getString("username"))
        val stops = activity.await<RouteInfoFragment>().findViewById<RecyclerView>(R.id.rvStops)
        await { idle(); stops.findViewHolderForAdapterPosition(0) != null }
        val schedule = stops.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.sptvSchedule).text
        // Runs of whitespace in the schedule text, such as line breaks, are collapsed to single
        // spaces before the comparison.
        assertEquals("Pick-up 7:30am Drop-off 5:10pm", schedule.toString().replace(Regex("\\s+"), " "))

        // The settings screen of the information menu: the route list, then that route's choices.
        val settings = Class.forName("com.prinora.school.navigator.ChangeNotificationsNavigatorImpl")
        // The class loaded by name is cast so Robolectric can build it as a FragmentActivity.
        val again = Robolectric.buildActivity(settings as Class<FragmentActivity>).setup().get()
        val routesAgain = again.await<SelectRouteFragment>().findViewById<RecyclerView>(R.id.rvRoutes)
        await { idle(); routesAgain.findViewHolderForAdapterPosition(1) != null }
        routesAgain.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val shown = again.await<SelectNotificationView>()
        // Reopening reads the saved choices back. The two boxes set earlier show checked, and the
        // ten-minute box stays clear.
        await { idle(); shown.findViewById<CheckBox>(R.id.cbLeaveSchool).isChecked }
        assertTrue(shown.findViewById<CheckBox>(R.id.cbArriveSchool).isChecked)
        assertFalse(shown.findViewById<CheckBox>(R.id.cbTenMinutes).isChecked)
    }

    @Test fun anInvalidPhoneIsRefused() {
        val activity = setup("parent@example.com", "12")
        // With a two-digit phone the continue button stays disabled, so the form can't be
        // submitted.
        assertFalse(activity.await<AddNameViewImpl>().findViewById<Button>(R.id.btnContinue).isEnabled)
    }

    @Test fun aParentWhoseSchoolHasNoRoutesNotifiesTheSchool() {
        val activity = setup("parent2@example.com", "+34612345679")
        clickContinue(activity.await<AddNameViewImpl>())
        val empty = activity.await<SelectRouteFragment>()
        // The help button is awaited until visible, which the test expects for a school with no
        // routes.
        await { idle(); empty.findViewById<Button>(R.id.btnHelpEmptyRoutes).visibility == View.VISIBLE }
        empty.findViewById<Button>(R.id.btnHelpEmptyRoutes).performClick()
        activity.await<SuccessHelpFragment>()
        await { idle(); server.state().getJSONArray("schoolNotices").length() > 0 }
        // The help click is expected to add a notice for school-2, and the test reads the first
        // entry of the server's schoolNotices.
        assertEquals("school-2", server.state().getJSONArray("schoolNotices").getJSONObject(0).getString("schoolId"))
    }
}
