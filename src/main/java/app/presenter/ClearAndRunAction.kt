/*
 * Callable that dismisses and clears the dialog, then runs the completion callback.
 */
package app.dialog

import app.dialog.AttendancesDialog

class ClearAndRunAction(private val dialog: AttendancesDialog, private val onDone: ()->Unit): ()->Unit {

    override fun invoke() {
        dialog.dismissAndClear()
        onDone()
    }
}
