package app.presenter

import app.attendance.StudentMutableAttendance
import app.dialog.AttendancesDialog

internal class ShowDialogAction2(private val presenter: RouteMonitorPresenterImpl,
                                 private val onDone: () -> Unit): (AttendancesDialog) -> Unit  {

    /**
     * The attendance list given to the collector is ignored. onDone runs once the
     * unmarked-attendance check reports back, whatever it found.
     */
    override fun invoke(dialog: AttendancesDialog) {
        val clearAndRun = { _: AttendancesDialog -> onDone() }
        val collector = object : Collector<List<StudentMutableAttendance>, Void?> {

            override fun onHandle(result: List<StudentMutableAttendance>, param: Void?) {
                clearAndRun(dialog)
            }
        }
        presenter.checkUnmarkedAttendances(dialog, collector)
    }
}
