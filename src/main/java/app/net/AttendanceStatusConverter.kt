/*
 * Translates attendance states to and from their wire strings. Incoming values match either the
 * enum's own value or a fixed lowercase name, and anything else, including null, becomes null.
 */
package app.net

import app.model.student.Attendance
import app.model.student.Attendance.AttendanceState

class AttendanceStatusConverter {
    fun toWireValue(state: Attendance.AttendanceState?) = state?.value

    fun fromWireValue(value: String?) : Attendance.AttendanceState? = when (value){
        AttendanceState.ABSENT.value, "absent" -> AttendanceState.ABSENT
        AttendanceState.PRESENT.value, "present" -> AttendanceState.PRESENT
        AttendanceState.NOTIFIED.value, "notified" -> AttendanceState.NOTIFIED
        else -> null
    }
}
