/*
 * For the given attendance dialog, asks the presenter to check unmarked attendances, passing an
 * AttendanceSaveAction bound to this dialog, route and stop.
 */
package app.presenter

import app.model.student.RankedStop
import app.model.student.Route
import app.dialog.AttendancesDialog

class ShowDialogAction(private val presenter: RouteMonitorPresenter,
                       private val route: Route,
                       private val stop: RankedStop) : (AttendancesDialog) -> Unit {
    override operator fun invoke(dialog: AttendancesDialog) {
        presenter.checkUnmarkedAttendances(dialog, AttendanceSaveAction(presenter, dialog, route, stop))
    }
}
