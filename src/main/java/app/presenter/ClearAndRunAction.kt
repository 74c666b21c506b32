package app.presenter

import app.dialog.SelectionDialog

class ClearAndRunAction(private val presenter: SelectionDialog, private val onDone: ()->Unit): ()->Unit {

    /**
     * Clears the dialog selection first, then runs onDone.
     */
    override fun invoke() {
        presenter.clearSelection()
        onDone()
    }
}
