/*
 * Pairs a student with an attendance state and toggle flag that callers change.
 */
package app.attendance

import app.model.student.Attendance
import app.model.student.Student

data class StudentMutableAttendance(
    val data: Student,
    var mutableState: Attendance.AttendanceState?,
    var toggled: Boolean = false
)
