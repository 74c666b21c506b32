package app.presenter

import app.dialog.AttendancesDialog

class ClearAndRunAction(private val presenter: AttendancesDialog, private val onDone: ()->Unit): ()->Unit {

    /**
     * Clears the dialog selection first, then runs onDone.
     */
    override fun invoke() {
        presenter.dismissAndClear()
        onDone()
    }
}
