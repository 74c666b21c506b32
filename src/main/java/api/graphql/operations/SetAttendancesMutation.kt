package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.Attendance
import app.model.student.StudentSetAttendance
import com.prinora.domain.exceptions.WolaException
import org.json.JSONArray
import org.json.JSONObject

//data {
//    setAttendances {
//        updated  # Int
//    }
//}
class SetAttendancesMutation(
    private val stopId: String,
    markStopAsVisited: Boolean,
    attendances: List<StudentSetAttendance>
    ): BaseGraphQL<Any>() {

    override fun getOperationId(): String = "students:SetAttendances"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
        .apply {
            put("stopId", stopId)
            put("attendances", JSONArray(attendances.map {

                // Every AttendanceState maps to a lowercase status. This when is exhaustive, so a new
                // state will not compile until it is given a mapping here.
                val status = when (it.state) {
                    Attendance.AttendanceState.ABSENT -> "absent"
                    Attendance.AttendanceState.PRESENT -> "present"
                    Attendance.AttendanceState.NOTIFIED -> "notified"
                }

                JSONObject().put("studentId", it.studentId.value).put("status", status)
            }))
            put("markStopAsVisited", markStopAsVisited)
        }
        .toInputField()

    /**
     * Fixed at construction from the list size. An empty list expects "updated" to be 0.
     */
    private val expectedUpdates: Int = attendances.size

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        ErrorChecker.checkErrors(response, tracker)

        val serverCount = response.getJSONObject("data").getJSONObject("setAttendances").getInt("updated")

        // Any mismatch, higher or lower, raises WolaException 10026. For example, 3 sent and 2
        // updated fails.
        if (serverCount != expectedUpdates) {
            // The server has to update every attendance that was sent
            throw WolaException("Server returned $serverCount, we expected $expectedUpdates", 10026, true)
        }

        // Returns the constructor's stopId, not a value from the response.
        return stopId

    }

}
