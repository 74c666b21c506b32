/*
 * Loads students, optionally for one route, and returns them as a name-sorted list of Student
 * objects. The init block fixes routeId, which is blank when null, and precomputes the variables
 * string that getVariables returns unchanged. parseResponse walks data.students and collects each
 * student's stop ids, first absence, last attendance and parent. It fails if any required field is
 * missing.
 */
package app.network.query.remote

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.Absence
import app.model.student.Absence.Confirmation
import app.model.student.Attendance
import app.model.student.Attendance.AttendanceState
import app.model.student.Millis
import app.model.student.Parent
import app.model.student.Student
import app.model.student.StudentId
import com.prinora.domain.exceptions.WolaException
import org.json.JSONException
import org.json.JSONObject

class StudentsQuery(
    routeId: String?
): BaseGraphQL<Any>() {
    /**
     * Never null: init stores an empty string when the constructor gets null, and this value is
     * written into every Student.
     */
    private val routeId: String

    override fun getOperationId(): String = "students:GetStudents"

    /**
     * Empty when no route was given, otherwise a body holding routeId; it is built once in init.
     */
    private val variables: String

    override fun getVariables(): String = variables

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {
        ErrorChecker.checkErrors(response, tracker)
        val data = response.getJSONObject("data")
        val studentsJson = data.getJSONArray("students")

        val studentsList = ArrayList<Student>(studentsJson.length())

        for (i in 0 until studentsJson.length()) {
            val studentJson = studentsJson.getJSONObject(i)
            val id = StudentId(studentJson.getString("id"))
            val name = studentJson.getString("name")
            val comment = studentJson.getString("comment")
            val routesJson = studentJson.getJSONArray("routes")
            val stopIds = ArrayList<String>(routesJson.length())
            // Takes one stop id per route association. A null stop aborts the whole parse with an
            // exception carrying the student id, the route and the raw JSON.
            for (j in 0 until routesJson.length()) {
                val routeAssociation = routesJson.getJSONObject(j)
                stopIds.add(
                    if (!routeAssociation.isNull("stop")) {
                        routeAssociation.getJSONObject("stop").getString("id")
                    } else {
                        throw WolaException("StudentId: ${id.value}, route: $routeId, raw: $studentJson", 10040, true)
                    }
                )
            }

            val absencesJson = studentJson.getJSONArray("absences")
            // Only the first absence is used; extra entries are logged but ignored. No absences
            // gives null.
            val lastAbsence = if (absencesJson.length() > 0) {
                val abJson = absencesJson.getJSONObject(0)
                // seenSupervisor is given in seconds; a missing or invalid value leaves it unset
                val seenMillis = try {
                    // For example, a seenSupervisor of 1700 becomes Millis(1700000).
                    Millis(1000 * abJson.getLong("seenSupervisor"))
                } catch (e: JSONException) {
                    null
                }
                val seenSupervisorUsername = abJson.optJSONObject("supervisor")?.optString("username")
                // A confirmation needs both a non-empty supervisor username and a valid time;
                // otherwise it is null.
                val seenBy = if (!seenSupervisorUsername.isNullOrEmpty() && seenMillis != null) Confirmation(
                    time = seenMillis,
                    name = seenSupervisorUsername
                ) else null
                val absence = Absence(
                    absenceId = abJson.getString("id"),
                    pickUp = abJson.optBoolean("isPickUp"),
                    dropOff = abJson.optBoolean("isDropOff"),
                    reason = if (abJson.isNull("reason")) "" else abJson.optString("reason", ""),
                    confirmation = seenBy
                )
                if (absencesJson.length() > 1) {
                    tracker.logDebug("GetStudentsQuery", "Student $id has more than one absence!")
                }
                absence
            } else null

            // A missing lastAttendance leaves the attendance null.
            val attendanceStatusJson = studentJson.optJSONObject("lastAttendance")
            val lastAttendance = attendanceStatusJson?.let { json ->
                val statusValue = json.getString("status")
                // Each state matches either the enum's value string or its lowercase word. An
                // unknown status throws JSONException instead of yielding null.
                val state = when {
                    statusValue == AttendanceState.ABSENT.value || statusValue == "absent" -> AttendanceState.ABSENT
                    statusValue == AttendanceState.PRESENT.value || statusValue == "present" -> AttendanceState.PRESENT
                    statusValue == AttendanceState.NOTIFIED.value || statusValue == "notified" -> AttendanceState.NOTIFIED
                    else -> null
                } ?: throw JSONException("Error parsing $statusValue")
                Attendance(state)
            }

            // The parent and its nested user are required, and any missing field throws.
            val parentJson: JSONObject = studentJson.getJSONObject("parent")
            val userParentJson: JSONObject = parentJson.getJSONObject("user")
            val parent = Parent(
                id = userParentJson.getString("id"),
                username = userParentJson.getString("username"),
                email = userParentJson.getString("email"),
                phone = userParentJson.getString("phone")
            )

            studentsList.add(
                Student(
                    id = id.value,
                    name = name,
                    parent = parent,
                    comment = comment,
                    attendance = lastAttendance,
                    absence = lastAbsence,
                    stopIds = stopIds,
                    routeId = routeId
                )
            )
        }

        // Returns a new list sorted by name through StudentSortComparator. Students with equal
        // names keep their server order because the sort is stable.
        return studentsList.sortedWith(StudentSortComparator())
    }

    init {
        this.routeId = routeId ?: ""
        // A null routeId sends empty variables, while the field above holds the empty string.
        variables = if (routeId == null) "" else toBodyString(JSONObject().put("routeId", routeId))
    }
}
