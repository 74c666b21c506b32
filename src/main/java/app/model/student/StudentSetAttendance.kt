/*
 * Sets one student's attendance state, optionally tied to a stop id.
 */
package app.model.student

data class StudentSetAttendance(
    val studentId: StudentId,
    val state: Attendance.AttendanceState,
    val stopId: String?
)
