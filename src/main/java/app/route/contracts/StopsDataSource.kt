/*
 * Declares the source of stop data: the current Direction, a text form for each attendance,
 * loading the stop list for a TabPagerAdapter.TabState, and applying an AttendanceState to an
 * attendance or removing one.
 */
package app.route.contracts

import app.attendance.StudentMutableAttendance
import app.model.student.Attendance
import app.model.student.Direction
import app.parent.ui.TabPagerAdapter

interface StopsDataSource {
    fun getSelection(): Direction

    fun formatStop(attendance: StudentMutableAttendance): String

    /**
     * Returns the list directly rather than through a callback, even though the parameter is named
     * listener.
     */
    fun loadStops(listener: TabPagerAdapter.TabState): List<StudentMutableAttendance>

    fun applyStop(attendance: StudentMutableAttendance, attendState: Attendance.AttendanceState)

    fun removeStop(route: StudentMutableAttendance)
}
