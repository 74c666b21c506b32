/*
 * Turns a Student into an editable attendance entry for one route direction, and turns edited
 * entries back into StudentSetAttendance records. The two builders rank their inputs differently:
 * buildAttendance lets an absence for this direction override the recorded state and drops
 * PRESENT, while buildAttendanceFromState keeps any recorded state.
 */
package app.attendance

import app.model.student.Attendance
import app.model.student.Direction
import app.model.student.Student
import app.model.student.StudentId
import app.model.student.StudentSetAttendance

class AttendanceMapper {
    fun buildAttendance(input: Student, routeDirection: Direction): StudentMutableAttendance {
        val initialState =
            when {
                // An absence for this direction wins. Otherwise a missing attendance also gives
                // null, because null != PRESENT, so only non-PRESENT recorded states survive.
                input.absence?.appliesTo(routeDirection) == true -> Attendance.AttendanceState.NOTIFIED
                input.attendance?.state != Attendance.AttendanceState.PRESENT -> input.attendance?.state
                else -> null
            }
        return StudentMutableAttendance(
            data = input,
            mutableState = initialState
        )
    }

    fun buildAttendanceFromState(input: Student, routeDirection: Direction): StudentMutableAttendance {
        val isAbsenceAppliesToCurrentRoute = input.absence?.appliesTo(routeDirection)
        val attendanceState = input.attendance?.state

        return StudentMutableAttendance(
            data = input,
            mutableState =
                when {
                    // Falls back to NOTIFIED only when nothing is recorded, so a recorded state,
                    // PRESENT included, outranks an absence.
                    attendanceState == null -> {
                        if (isAbsenceAppliesToCurrentRoute == true) Attendance.AttendanceState.NOTIFIED else null
                    }

                    else -> {
                        attendanceState
                    }
                }
        )
    }

    fun toStudentAttendanceList(studentAttendances: List<StudentMutableAttendance>): List<StudentSetAttendance> {
        return studentAttendances.map {
            // Every entry must have a non-null mutableState by now, or the !! throws. A student
            // with no stops sends a null stop id.
            StudentSetAttendance(
                StudentId(it.data.id),
                it.mutableState!!,
                it.data.stopIds.firstOrNull()
            )
        }
    }
}
