/*
 * Handles the optional-update dialog. Positive runs onContinue, then opens the store for this
 * package. Negative only logs and never calls onContinue.
 */
package app.helper

import android.app.Activity
import app.dialog.MapDialog

class OptionalUpdateListener(
    private val onContinue: () -> Unit,
    private val activity: Activity,
    private val helper: AppVersionHelper
) : MapDialog.MapDialogListener {
    override fun onPositive() {
        onContinue()
        with(helper) { activity.openStore() }
    }

    override fun onNegative() {
        helper.tracker.logSilently("AppVersionHelperKt", "User cancelled optional update")
    }
}
