/*
 * Passes the attendance returned by a dialog on to showAttendanceSheet on the route monitor's map
 * presenter.
 */
package app.presenter

import app.attendance.StudentMutableAttendance
import app.util.showAttendanceSheet

class HandleDialogResultAction(private val presenter: RouteMonitorPresenter) : (StudentMutableAttendance) -> Unit {
    override operator fun invoke(it: StudentMutableAttendance) {
        presenter.mapPresenter.showAttendanceSheet(it)
    }
}
