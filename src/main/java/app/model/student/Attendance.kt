/*
 * A student's attendance state, where each constant carries a string equal to its name.
 */
package app.model.student

data class Attendance(
	val state: AttendanceState
) : Entity {

    enum class AttendanceState(val value: String) {
        ABSENT("ABSENT"),
        PRESENT("PRESENT"),
        NOTIFIED("NOTIFIED")
    }
}
