package app.presenter

import app.dialog.AttendancesDialog

/**
 * Takes the dialog and confirmation callback in order to check for unmarked 
 * attendances.
 */
internal class DialogActionHandler(
        private val owner: RouteMonitorPresenter,
        private val onConfirm: () -> Unit) : (AttendancesDialog) -> Unit {

    override fun invoke(dialog: AttendancesDialog) {
        // onConfirm is not called directly; it is wrapped with the dialog in SessionResetAction
        // and handed to the check.
        owner.checkUnmarkedAttendances(dialog, SessionResetAction(dialog, onConfirm))
    }

}
