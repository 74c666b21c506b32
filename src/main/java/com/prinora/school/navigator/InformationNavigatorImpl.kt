/*
 * Hosts the information area of the app as an activity: most open methods push a screen onto one
 * shared back stack, "ini_information_backstack", with a toolbar title, while a few start other
 * activities or show dialogs. onCreate chooses the root screen from boolean intent extras, checked
 * in order: attendances, message board, notifications, then the default information screen. It
 * skips that step when a fragment with the matching tag already exists. The notifications badge
 * lives in badgeHelper, which onCreateOptionsMenu binds to a menu item and the badge methods then
 * toggle; it is shown only for parent users.
 */
package com.prinora.school.navigator

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.di.AppContainer
import app.dialog.MenuItemHolder
import app.dialog.ModalDialogFragment
import app.util.createAddNameFragment
import app.util.buildNotificationsFragment
import app.util.logOut
import app.util.showConfirmationDialog
import app.model.student.LostItem
import app.model.student.Person
import app.model.student.Student
import com.prinora.school.navigator.contract.AccountNavigator
import com.prinora.school.navigator.contract.AddLostItemNavigator
import com.prinora.school.navigator.contract.MonitorAttendancesTabsNavigator
import com.prinora.school.navigator.contract.MessageBoardNavigator
import com.prinora.school.navigator.contract.CourseNavigator
import com.prinora.school.navigator.contract.NotificationNavigator
import com.prinora.school.navigator.contract.NotificationsNavigator
import com.prinora.school.navigator.contract.ParentNavigator
import com.prinora.school.navigator.contract.LostItemsNavigator
import com.prinora.school.navigator.contract.ScreenNavigator
import app.ui.auth.AddLostItemFragment
import app.ui.auth.AddNameOptions
import app.ui.auth.ChangeAccountView
import app.ui.auth.ChangePasswordView
import app.ui.auth.ConfigurationView
import app.ui.auth.InformationView
import app.ui.auth.LostItemsFragment
import app.ui.auth.MapTypeFragment
import app.ui.auth.MessageBoardView
import app.ui.auth.MonitorAttendancesTabsFragment
import app.ui.auth.NotificationsFragment
import app.ui.auth.ParentAbsencesFragment
import app.ui.auth.ParentStudentAbsenceFragment
import app.ui.auth.RouteInfoFragment
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import com.prinora.school.R

class InformationNavigatorImpl : BaseNavigatorImpl(), ScreenNavigator, NotificationsNavigator, AccountNavigator,
    NotificationNavigator, CourseNavigator, ParentNavigator, MonitorAttendancesTabsNavigator,
    MessageBoardNavigator, LostItemsNavigator, AddLostItemNavigator {

    val enabled: Boolean
        get() = true
    /**
     * Read once when the activity is constructed; the !! throws if the container has no role yet.
     */
    val userRole: Person.Role = AppContainer.getInstance().userRole!!

    /**
     * Bound to the notifications menu item in onCreateOptionsMenu; showNotificationsBadge and
     * hideNotificationsBadge act on it afterwards.
     */
    private val badgeHelper = MenuItemHolder()

    override fun openParentAbsences() {
        // Every pushed screen uses the same back-stack name, so resetBackStack in
        // openNotifications acts on all of them together.
        pushFragment(ParentAbsencesFragment(), "ini_information_backstack", R.string.info_title)
    }

    override fun showRouteChangeNotAvailable(username: String, currentRoute: String) {
        // The message is formatted with the user name and current route as its two arguments.
        val msg = getString(R.string.map_label_change_route_not_available, username, currentRoute)
        val dialog = ModalDialogFragment()
        // The dialog is named after this class; unless a listener was registered for that name,
        // getListener supplies the dismiss-only fallback.
        dialog.setDialogArgs(
            R.drawable.ic_generic_warning, msg, buttonText = getString(R.string.common_ok), name = "InformationNavigatorImpl"
        )
        dialog.showIn(supportFragmentManager)
    }

    fun openConfirmationDialog() {
        showConfirmationDialog(true)
    }

    /**
     * A dialog whose screen registered no listener for its name gets one that only dismisses it
     * and ignores which button was pressed.
     */
    override fun getListener(modalName: String): ((ModalDialogFragment, String) -> Unit)? {
        return super.getListener(modalName) ?: { dialog: ModalDialogFragment, _: String ->
            dialog.dismiss()
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun logOutAndFinish() {
        // The session is cleared first, then finishAffinity closes this activity and those below
        // it in the task, so Back cannot return to signed-in screens.
        logOut()
        finishAffinity()
    }

    override fun openConfiguration() {
        pushFragment(ConfigurationView(), "ini_information_backstack", R.string.info_title)
    }

    override fun openNameEditor() {
        // The name and phone editors share one fragment factory and differ only in the option
        // passed to it.
        openEditorFor(AddNameOptions.NAME)
    }

    override fun openPhoneEditor() {
        openEditorFor(AddNameOptions.PHONE)
    }

    override fun openMonitorAttendances() {
        pushFragment(MonitorAttendancesTabsFragment(), "ini_information_backstack", R.string.info_title)
    }

    override fun openRouteInfo() {
        pushFragment(RouteInfoFragment(), "ini_information_backstack", R.string.info_title)
    }

    override fun openChangeAccount() {
        pushFragment(ChangeAccountView(), "ini_information_backstack", R.string.info_title)
    }

    override fun openChangePassword() {
        // Settings subscreens take the configuration title, while top-level information screens
        // take info_title.
        pushFragment(ChangePasswordView(), "ini_information_backstack", R.string.info_label_configuration)
    }

    override fun openMapType() {
        pushFragment(MapTypeFragment(), "ini_information_backstack", R.string.info_label_configuration)
    }

    override fun openLostItem(lostItem: LostItem) {
        val fragment = AddLostItemFragment()
        val args = Bundle()
        // The item travels as a Serializable argument; openAddLostItem below pushes the same
        // fragment type with no arguments.
        args.putSerializable("arg_lost_item", lostItem)
        fragment.arguments = args
        pushFragment(fragment, "ini_information_backstack", R.string.info_title)
    }

    override fun openLostItems() {
        pushFragment(LostItemsFragment(), "ini_information_backstack", R.string.info_title)
    }

    override fun openAddLostItem() {
        pushFragment(AddLostItemFragment(), "ini_information_backstack", R.string.info_title)
    }

    override fun openStudentAbsences(student: Student) {
        val fragment = ParentStudentAbsenceFragment()
        val args = Bundle()
        args.putSerializable("schools_psav_student", student)
        fragment.arguments = args
        pushFragment(fragment, "ini_information_backstack", R.string.info_label_assistance)
    }

    /**
     * Pushes the same fragment as openRouteInfo; only the toolbar title differs.
     */
    fun openRoute() {
        pushFragment(RouteInfoFragment(), "ini_information_backstack", R.string.info_label_route)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.navigator_information)
        setupToolbar(R.layout.toolbar_default, R.string.common_map, true)

        // A null intent or a missing extra counts as false. Example: if both the attendances and
        // notifications extras are true, only attendances is shown, because it is checked first.
        val showAttendances = intent?.getBooleanExtra("ini_show_attendances_list", false) ?: false
        if (showAttendances) {
            // A fragment restored by the fragment manager, for example after rotation, is found
            // here by tag, so a second root is not added on top of it.
            val attendancesView = supportFragmentManager.findFragmentByTag("MonitorAttendancesTabsView") as? MonitorAttendancesTabsFragment
            if (attendancesView == null) {
                setRootFragment(MonitorAttendancesTabsFragment())
            }
        } else {
            val showMessageBoard = intent?.getBooleanExtra("ini_show_message_board", false) ?: false
            if (showMessageBoard) {
                val messageBoardView = supportFragmentManager.findFragmentByTag("MessageBoardView") as? MessageBoardView
                if (messageBoardView == null) {
                    setRootFragment(MessageBoardView())
                }
            } else {
                val showNotifications = intent?.getBooleanExtra("ini_show_notifications", false) ?: false
                if (showNotifications) {
                    val notificationsView = supportFragmentManager.findFragmentByTag("NotificationsView") as? NotificationsFragment
                    if (notificationsView == null) {
                        // Notifications come from the shared builder, as in openNotifications.
                        setRootFragment(buildNotificationsFragment())
                    }
                } else {
                    val attendanceView = supportFragmentManager.findFragmentByTag("InformationView") as? InformationView
                    if (attendanceView == null) {
                        setRootFragment(InformationView())
                    }
                }
            }
        }
    }

    override fun openNotificationSettings() {
        val intent = Intent(this, ChangeNotificationsNavigatorImpl::class.java)
        startActivity(intent)
    }

    override fun openNotifications() {
        // Unlike the other open methods, this one resets the shared back stack before pushing.
        resetBackStack("ini_information_backstack")
        pushFragment(buildNotificationsFragment(), "ini_information_backstack", R.string.info_title)
    }

    override fun openMessageBoard() {
        pushFragment(MessageBoardView(), "ini_information_backstack", R.string.info_title)
    }

    override fun hideBackButton() {
        // Relies on the action bar set up in onCreate; the !! throws if there is none.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(false)
    }

    override fun showBackButton() {
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    fun isParentUser(): Boolean {
        return userRole == Person.Role.PARENTS
    }

    override fun showNotificationsBadge(anyUnread: Boolean) {
        // For other roles the call leaves the badge as it was. hideNotificationsBadge hides it for
        // any role.
        if (userRole == Person.Role.PARENTS) {
            badgeHelper.setVisible(true)
            badgeHelper.applyTint(resources, anyUnread)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The notifications item is consumed here; every other item, such as Up, goes to the base
        // class.
        if (item.itemId == R.id.openNotifications) {
            openNotifications()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu. This adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.information, menu)
        // Binding must follow inflation, because the notifications item exists only after the menu
        // resource is inflated.
        badgeHelper.bindMenuItem(resources, menu, R.id.openNotifications)
        return super.onCreateOptionsMenu(menu)
    }

    override fun hideNotificationsBadge() {
        badgeHelper.setVisible(false)
    }

    override fun openFirebaseSecurityCheck() {
        val intent = Intent(this, SecurityCheckNavigatorImpl::class.java)
        // The boolean extra selects which check the security-check activity runs; the map screen
        // uses other keys for other checks.
        intent.putExtra("security_check_firebase_uid", true)
        startActivity(intent)
    }

    private fun openEditorFor(addNamesOption: AddNameOptions) {
        pushFragment(createAddNameFragment(addNamesOption), "ini_information_backstack", R.string.info_label_configuration)
    }

    override fun openRouteSelection() {
        // The extra tells the route selection screen that it was opened from here.
        startActivity(Intent(this, SetRouteNavigatorImpl::class.java).putExtra("started_from_information", true))
    }

    override fun showToolbar() {
        supportActionBar?.show()
    }

    override fun clearMessageNotifications() {
        // cancelAll removes every notification this app has posted, not only message
        // notifications.
        NotificationManagerCompat.from(this).cancelAll()
    }
}
