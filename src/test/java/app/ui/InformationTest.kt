/*
 * Drives the information menu screen with Robolectric. Each test logs in, opens the menu activity,
 * asks it to open one entry and then works the shown fragment's views. It waits with await and
 * idle because loads and saves finish on later turns of the main looper. Results are checked in
 * the backend's state, in the Firestore collections or in the route controller. Helpers find the
 * resumed fragment, set up the chosen route, store the route's students and read users, lost
 * items, board messages and absences back from the backend.
 */
package app.ui

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.ui.auth.AddLostItemFragment
import app.ui.auth.ChangePasswordView
import app.ui.auth.ConfigurationView
import app.ui.auth.SelectNotificationView
import app.ui.auth.LostItemsFragment
import app.ui.auth.MessageBoardView
import app.ui.auth.ParentAbsencesFragment
import app.ui.auth.ParentStudentAbsenceFragment
import com.prinora.school.R
import com.prinora.school.navigator.InformationNavigatorImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The information menu and what it opens, against the backend replacement. */
class InformationTest : AppTest() {
    /**
     * The last resumed fragment is the one on screen; fragments further down the back stack are
     * not resumed, so they are skipped.
     */
    private fun FragmentActivity.shown(): Fragment? = supportFragmentManager.fragments.lastOrNull { it.isResumed }

    /** The route the user picked in the setup: the schools stored as the setup stores them, then route-1 chosen. */
    private fun pickRoute() {
        // Loading the schools stores them first; selectedRouteId is then set to route-1, which the
        // screens below read.
        val schools = container.injectDependencies(app.usecase.SchoolListUseCase(container.provideSettings(), container.provideUserController()))
        answer<List<app.model.student.Station>> { schools.loadSchools(it) }.getOrThrow()
        container.provideRouteController().selectedRouteId = "route-1"
    }

    /**
     * Reads a user's password straight from the backend state, to see whether a change reached it.
     */
    private fun password(id: String): String {
        val users = server.state().getJSONArray("users")
        return (0 until users.length()).map { users.getJSONObject(it) }.first { it.getString("id") == id }.getString("password")
    }

    @Test fun aWrongCurrentPasswordIsRefusedOnChangePassword() {
        logIn("parent@example.com", "parent123")
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        activity.openChangePassword()
        // idle runs the pending main-looper work so that the fragment transaction completes before
        // the check.
        await { idle(); activity.shown() is ChangePasswordView }
        val form = activity.shown()!!.requireView()
        form.findViewById<EditText>(R.id.tietOldPassword).setText("wrong123")
        form.findViewById<EditText>(R.id.tietNewPassword).setText("newpass12")
        form.findViewById<Button>(R.id.btnUpdate).performClick()
        // The toast shows that the refusal was handled; the backend password is then checked to be
        // unchanged.
        await { idle(); ShadowToast.getLatestToast() != null }
        assertEquals("parent123", password("user-parent"))
        // The form stays on screen after the refusal.
        assertEquals(ChangePasswordView::class.java, activity.shown()!!.javaClass)
    }

    private fun lostItems(): List<org.json.JSONObject> {
        val items = server.state().getJSONArray("lostItems")
        return (0 until items.length()).map { items.getJSONObject(it) }
    }

    @Test fun aLostItemIsAddedEditedAndDeleted() {
        logIn("supervisor@example.com", "super123")
        pickRoute()
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        activity.openLostItems()
        await { idle(); activity.shown() is LostItemsFragment }
        val list = activity.shown()!!.requireView().findViewById<RecyclerView>(R.id.rvLostItems)
        // Waits for the seeded rows so that child 0 exists when the edit step uses it.
        await { idle(); list.childCount > 0 }
        // add
        activity.shown()!!.requireView().findViewById<View>(R.id.ivPlus).performClick()
        await { idle(); activity.shown() is AddLostItemFragment }
        var form = activity.shown()!!.requireView()
        form.findViewById<EditText>(R.id.tietSubject).setText("Red scarf")
        form.findViewById<EditText>(R.id.tietMessage).setText("Left on seat 2")
        form.findViewById<Button>(R.id.btnSend).performClick()
        // The backend stores the subject as name and the message as description.
        await { idle(); lostItems().any { it.getString("name") == "Red scarf" } }
        assertEquals("Left on seat 2", lostItems().first { it.getString("name") == "Red scarf" }.getString("description"))
        // edit the seeded item from its row
        await { idle(); activity.shown() is LostItemsFragment }
        // Child 0 is the seeded item lost-1; tapping its title opens the edit form already filled
        // in.
        list.getChildAt(0).findViewById<TextView>(R.id.tvLostItemTitle).performClick()
        await { idle(); activity.shown() is AddLostItemFragment }
        form = activity.shown()!!.requireView()
        assertEquals("Blue backpack", form.findViewById<EditText>(R.id.tietSubject).text.toString())
        form.findViewById<EditText>(R.id.tietSubject).setText("Green backpack")
        form.findViewById<Button>(R.id.btnSend).performClick()
        // The edit keeps the id lost-1, so the change updates the item instead of adding a new
        // one.
        await { idle(); lostItems().first { it.getString("id") == "lost-1" }.getString("name") == "Green backpack" }
        // delete it: expand the row, trash, confirm
        await { idle(); activity.shown() is LostItemsFragment }
        // The row is taken again after returning to the list, because the list may have rebound
        // its children.
        val row = list.getChildAt(0)
        // The row is expanded first, then the trash icon is tapped, and the dialog's positive
        // button confirms the delete.
        row.findViewById<View>(R.id.ivNext).performClick()
        idle()
        row.findViewById<View>(R.id.ivTrash).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        await { idle(); lostItems().none { it.getString("id") == "lost-1" } }
    }

    /**
     * Reads the route's messages straight from Firestore; the get is asynchronous, so it waits for
     * the success listener.
     */
    private fun boardMessages(): List<Map<String, Any>> {
        var docs: List<Map<String, Any>>? = null
        com.google.firebase.firestore.FirebaseFirestore.getInstance()
            .collection("schools/school-1/routes/route-1/messages").get()
            .addOnSuccessListener { q -> docs = q.documents.map { it.data!! } }
        await { docs != null }
        return docs!!
    }

    @Test fun aBoardMessageSentIsListedAndAnEmptyOneIsRefused() {
        logIn("supervisor@example.com", "super123")
        pickRoute()
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        activity.openMessageBoard()
        await { idle(); activity.shown() is MessageBoardView }
        val board = activity.shown()!!.requireView()
        board.findViewById<EditText>(R.id.tietMessage).setText("The bus is 5 minutes late")
        board.findViewById<Button>(R.id.btnSend).performClick()
        await { idle(); boardMessages().any { it["body"] == "The bus is 5 minutes late" } }
        val list = board.findViewById<RecyclerView>(R.id.rvMessages)
        await { idle(); list.childCount > 0 }
        // The newest message is the last child of the list.
        assertEquals("The bus is 5 minutes late", list.getChildAt(list.childCount - 1).findViewById<TextView>(R.id.tvMessageBody).text.toString())

        // With whitespace only, the send button must turn disabled, and a click must not add a
        // second message.
        board.findViewById<EditText>(R.id.tietMessage).setText("   ")
        idle()
        assertFalse(board.findViewById<Button>(R.id.btnSend).isEnabled)
        board.findViewById<Button>(R.id.btnSend).performClick()
        idle()
        // Still one message: the one sent above.
        assertEquals(1, boardMessages().size)
    }

    @Test fun aNotificationInTheFirestoreStandInIsListedAndClearsTheBadgeOnceSeen() {
        logIn("parent@example.com", "parent123")
        pickRoute()
        // Written with the fixed id n-1 and the current time, flagged timeline, for route-1.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("parents/user-parent/notifications")
            .document("n-1").set(mapOf("type" to "ARRIVE_SCHOOL", "routeId" to "route-1", "message" to "The bus reached the school",
                "timestamp" to com.google.firebase.Timestamp(java.util.Date()), "timeline" to true))
        val routes = container.provideRouteController()
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        // The menu screen must pick up the unread event before the list is opened.
        await { idle(); offMain { routes.unreadRouteEvents }.isNotEmpty() }
        activity.openNotifications()
        await { idle(); activity.shown()?.view?.findViewById<RecyclerView>(R.id.rvNotifications)?.childCount ?: 0 > 0 }
        val list = activity.shown()!!.requireView().findViewById<RecyclerView>(R.id.rvNotifications)
        assertEquals("The bus reached the school", list.getChildAt(0).findViewById<TextView>(R.id.tvNotificationText).text.toString())
        // Showing the list marks the events as seen, so the unread list empties.
        await { idle(); offMain { routes.unreadRouteEvents }.isEmpty() }
        // Clearing the unread events leaves the cached route in place.
        assertNotNull(offMain { routes.route }) // the route's data stay
    }

    /**
     * Returns an empty list when the student has no absences array yet.
     */
    private fun absences(student: String): List<org.json.JSONObject> {
        val students = server.state().getJSONArray("students")
        val absences = (0 until students.length()).map { students.getJSONObject(it) }.first { it.getString("id") == student }
            .optJSONArray("absences") ?: return emptyList()
        return (0 until absences.length()).map { absences.getJSONObject(it) }
    }

    /** The students of the route, stored as the map stores them. */
    private fun storeStudents() = answer<List<app.model.student.Student>> { container.provideGetRoutesUseCase()("route-1", "route-1", it) }.getOrThrow()

    @Test fun aParentKeepsTheAbsencesEntryAfterChangingTheRoutesNotifications() {
        logIn("parent@example.com", "parent123")
        pickRoute()
        storeStudents()
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        // The parent's absence entry is visible before any settings change.
        await { idle(); activity.findViewById<View>(R.id.llFatherAbsence).visibility == View.VISIBLE }
        activity.openConfiguration()
        await { idle(); activity.shown() is ConfigurationView }
        // Settings, Route notifications: the routes are loaded again from the backend, one is picked and saved.
        val settings = Robolectric.buildActivity(Class.forName("com.prinora.school.navigator.ChangeNotificationsNavigatorImpl") as Class<FragmentActivity>).setup().get()
        val routes = { settings.shown()?.view?.findViewById<RecyclerView>(R.id.rvRoutes) }
        // Position 1 of the route list is the route that is picked;
        // findViewHolderForAdapterPosition returns null until that row is laid out.
        await { idle(); routes()?.findViewHolderForAdapterPosition(1) != null }
        routes()!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { idle(); settings.shown() is SelectNotificationView }
        settings.findViewById<android.widget.CheckBox>(R.id.cbLeaveSchool).isChecked = true
        // After the checkbox changes, the test waits until Continue is enabled.
        await { idle(); settings.findViewById<Button>(R.id.btnContinue).isEnabled }
        settings.findViewById<Button>(R.id.btnContinue).performClick()
        // The change counts as saved once the first backend user's notifications object has a
        // route-1 key.
        await { idle(); server.state().getJSONArray("users").getJSONObject(0).getJSONObject("notifications").has("route-1") }
        // Going back to the menu must leave the absence entry visible again.
        activity.supportFragmentManager.popBackStackImmediate()
        await { idle(); activity.findViewById<View>(R.id.llFatherAbsence)?.visibility == View.VISIBLE }
    }

    /** Opens the parent's absences, then the first student's absence form. */
    private fun openFirstStudent(activity: InformationNavigatorImpl): View {
        activity.openParentAbsences()
        await { idle(); activity.shown() is ParentAbsencesFragment }
        val list = activity.shown()!!.requireView().findViewById<RecyclerView>(R.id.rvAbsences)
        await { idle(); list.childCount > 0 }
        // The route's students are listed in this order, with these names from the backend.
        assertEquals(listOf("Alex Parent", "Bea Parent"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvStudentName).text.toString() })
        // The first row is Alex Parent, student-1, whose absence the form edits.
        list.getChildAt(0).performClick()
        await { idle(); activity.shown() is ParentStudentAbsenceFragment }
        return activity.shown()!!.requireView()
    }

    @Test fun aParentRecordsAnAbsenceAndChangesIt() {
        logIn("parent@example.com", "parent123")
        pickRoute()
        storeStudents()
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        var form = openFirstStudent(activity)
        // The morning bus switch sets isPickUp, and the comment becomes the reason, as the
        // assertions below check.
        form.findViewById<android.widget.CompoundButton>(R.id.sMorningBus).isChecked = true
        form.findViewById<EditText>(R.id.tietComment).setText("Dentist")
        // Confirm becomes enabled only after the form changes take effect, so the test waits for
        // it.
        await { idle(); form.findViewById<Button>(R.id.btnConfirm).isEnabled }
        form.findViewById<Button>(R.id.btnConfirm).performClick()
        await { idle(); absences("student-1").isNotEmpty() }
        assertEquals("Dentist", absences("student-1")[0].getString("reason"))
        assertEquals(true, absences("student-1")[0].getBoolean("isPickUp"))

        // Back to the list, and the same student is opened again; the form must load the saved
        // absence.
        activity.supportFragmentManager.popBackStackImmediate()
        form = openFirstStudent(activity)
        await { idle(); form.findViewById<EditText>(R.id.tietComment).text.toString() == "Dentist" }
        form.findViewById<android.widget.CompoundButton>(R.id.sAfternoonBus).isChecked = true
        form.findViewById<EditText>(R.id.tietComment).setText("Dentist, all day")
        await { idle(); form.findViewById<Button>(R.id.btnConfirm).isEnabled }
        form.findViewById<Button>(R.id.btnConfirm).performClick()
        await { idle(); absences("student-1").any { it.optString("reason") == "Dentist, all day" } }
        // Still one absence: the change updated the first absence instead of adding a second.
        assertEquals(1, absences("student-1").size)
        // The afternoon switch sets isDropOff on that same absence.
        assertEquals(true, absences("student-1")[0].getBoolean("isDropOff"))
    }
}
