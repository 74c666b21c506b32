/*
 * A dialog-taking function object that starts the presenter's unmarked-attendance check and runs
 * onDone as that check's completion.
 */
package app.presenter

import app.dialog.AttendancesDialog

internal class CheckUnmarkedThenAction(private val presenter: RouteMonitorPresenter,
                                 private val onDone: () -> Unit): (AttendancesDialog) -> Unit  {

    /**
     * The attendance list given to the collector is ignored. onDone runs once the
     * unmarked-attendance check reports back, whatever it found.
     */
    override fun invoke(dialog: AttendancesDialog) {
        // Takes the dialog only to fit the callback shape.
        val clearAndRun = { _: AttendancesDialog -> onDone() }
        presenter.checkUnmarkedAttendances(dialog) { clearAndRun(dialog) }
    }
}
