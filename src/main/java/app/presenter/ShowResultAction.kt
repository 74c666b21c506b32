/*
 * Receives a student's attendance and opens the attendance sheet for it on the map presenter.
 */
package app.presenter

import app.attendance.StudentMutableAttendance
import app.util.showAttendanceSheet

class ShowResultAction(private val presenter: RouteMonitorPresenter) : (StudentMutableAttendance) -> Unit {

    override fun invoke(attendance: StudentMutableAttendance) {
        presenter.mapPresenter.showAttendanceSheet(attendance)
    }
}
