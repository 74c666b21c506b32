/*
 * Saves the attendances chosen in the dialog for one stop. It shows the loader, maps the selection
 * into a request for the stop id and hands the outcome to RouteResponseCallback.
 */
package app.presenter

import app.dialog.AttendancesDialog
import app.model.student.RankedStop
import app.model.student.Route
import app.usecase.RouteAttendanceUseCase

class AttendanceSaveAction(
        private val presenter: RouteMonitorPresenter,
        private val dialog: AttendancesDialog, private val route: Route, private val stop: RankedStop) : () -> Unit {

    override fun invoke() {
        presenter.mapPresenter.view.showLoading()
        presenter.setStopAttendancesUseCase.run(
                RouteAttendanceUseCase.StopRequestValues(stop.id, true, presenter.attendanceMapper.toStudentAttendanceList(dialog.selectedAttendances!!)),
                RouteResponseCallback(presenter, stop, dialog, route))
    }
}
