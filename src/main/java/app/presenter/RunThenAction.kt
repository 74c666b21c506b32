/*
 * Action wrapper that dismisses and clears the attendances dialog first, then runs the wrapped
 * action.
 */
package app.presenter

import app.dialog.AttendancesDialog

internal class RunThenAction(
    private val dialog: AttendancesDialog,
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dialog.dismissAndClear()
        action()
    }
}
