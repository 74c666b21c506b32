/*
 * Handles the confirmation of a stop's attendance dialog. The presenter's unmarked-attendance
 * check runs first; its continuation maps the dialog's selection to student attendances and sends
 * only the ones not present to the stop-attendance use case. The dialog and onDone are wrapped in
 * one RunThenAction, which runs directly when nobody is absent or is handed to
 * StopAttendanceCallback otherwise, so completion passes through the same action either way.
 */
package app.presenter

import app.dialog.AttendancesDialog
import app.model.student.Attendance
import app.usecase.RouteAttendanceUseCase

class MonitorDialogCallbackHandler(private val presenter: RouteMonitorPresenter, private val onDone: () -> Unit) : @ParameterName("dialog") (AttendancesDialog) -> Unit {

    override fun invoke(dialog: AttendancesDialog) {
        // Everything below runs only once checkUnmarkedAttendances calls back.
        presenter.checkUnmarkedAttendances(dialog, function@ {
            val runThenAction = RunThenAction(dialog, onDone)

            // The non-null assertion throws if the dialog returns no selection list.
            val selectedAttendances = dialog.selectedAttendances!!
            val monitorAttendances = presenter.attendanceMapper.toStudentAttendanceList(selectedAttendances)

            // Every state other than PRESENT is sent as absent. If everyone is present, the action
            // runs without calling the use case.
            val absentAttendances = monitorAttendances.filter { attendance -> attendance.state != Attendance.AttendanceState.PRESENT }

            // For example, three selected students with one PRESENT and two ABSENT give two
            // entries here and one use-case call.
            if (absentAttendances.isEmpty()) {
                runThenAction()
            } else {
                // Loading shows on the map view, and StopAttendanceCallback receives runThenAction
                // to continue afterwards.
                presenter.mapPresenter.view.showLoading()
                presenter.setStopAttendancesUseCase.run(RouteAttendanceUseCase.RouteRequestValues(absentAttendances), StopAttendanceCallback(presenter, runThenAction))
            }
        })
    }
}
