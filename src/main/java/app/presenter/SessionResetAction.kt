/*
 * Dismisses and clears the attendances dialog, then runs the given action, in that order.
 */
package app.presenter

import app.dialog.AttendancesDialog

internal class SessionResetAction(private val dialog: AttendancesDialog, private val action: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        dialog.dismissAndClear()
        action()
    }
}
