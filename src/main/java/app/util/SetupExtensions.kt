/*
 * Builds fragments for the setup screens, each with its arguments in a fresh Bundle. It also gives
 * activities a few shared actions: restarting at the sign-in as a new task, a one-button dialog, a
 * deliberate crash, and a dialog showing the build type, version name and version code. The Bundle
 * keys are plain strings, so nothing at compile time ties them to the fragment that reads them.
 * The functions share no state and can be called in any order.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.dialog.CenteredDialog
import app.model.student.NotificationParent
import app.ui.auth.AddNameOptions
import app.ui.auth.AddNameViewImpl
import app.ui.auth.NotificationsFragment
import app.ui.auth.SelectRouteFragment
import com.prinora.school.BuildConfig
import com.prinora.school.R
import com.prinora.school.navigator.SignInNavigatorImpl

/** The name and phone form showing the given fields. */
fun createAddNameFragment(options: AddNameOptions): AddNameViewImpl = AddNameViewImpl().apply {
    // putSerializable needs AddNameOptions to stay Serializable. Arguments set before the fragment
    // is attached are what Android restores it from after recreation.
    arguments = Bundle().apply { putSerializable("anvi_bundle_option", options) }
}

/** The route picker; with the continue button locked until a route is picked. */
fun buildRouteFragment(lockContinue: Boolean): SelectRouteFragment = SelectRouteFragment().apply {
    // Bundle.getBoolean gives false for a key that was never put, which is the same value as
    // passing false here.
    arguments = Bundle().apply { putBoolean("lock_continue", lockContinue) }
}

/** The notifications timeline. */
fun buildNotificationsFragment(): NotificationsFragment = NotificationsFragment()

/** After the session was wiped: the sign-in becomes the only screen of a new task. */
fun Activity.logOut() = startActivity(Intent(this, SignInNavigatorImpl::class.java)
    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

/** A plain confirmation with one OK button. */
fun Activity.showConfirmationDialog(cancelable: Boolean) = CenteredDialog(this, positiveText = getString(R.string.common_ok)).apply {
    // With cancelable false, the back key and touches outside don't dismiss the dialog.
    setCancelable(cancelable)
}.show()

/** The text a notification shows in the timeline: its message, else its type. */
fun NotificationParent.notificationText(context: Context): String = message ?: type

/** The debug menu's crash, so that the crash reporter uploads the logs. */
fun Activity.forceCrash(): Nothing = throw RuntimeException("Crash forced from ${javaClass.simpleName}")

/** The hidden debug entry of the map type screen: which build this is. */
fun Activity.openDebugMenu() = CenteredDialog(this, titleText = "${BuildConfig.BUILD_TYPE} ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})",
    positiveText = getString(R.string.common_ok)).show()
