/*
 * Adapts the map presenter's showAttendanceSheet extension into a function of one attendance. The
 * route monitor can then pass it wherever a (StudentMutableAttendance) -> Unit is expected.
 */
package app.presenter

import app.attendance.StudentMutableAttendance
import app.util.showAttendanceSheet

internal class ShowAttendanceSheetAction(private val owner: RouteMonitorPresenter) : 
        (StudentMutableAttendance) -> Unit {

    /**
     * Delegates to the showAttendanceToggle extension on the view for this attendance.
     */
    override fun invoke(attendance: StudentMutableAttendance) {
        owner.mapPresenter.showAttendanceSheet(attendance)
    }

}
