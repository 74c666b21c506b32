/*
 * Marks one absence as seen for a supervisor. parseResponse runs ErrorChecker, then reads the id
 * under data.setAbsenceSeen.absence and wraps it back into an AbsenceId.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.AbsenceId
import org.json.JSONObject

class SetAbsenceSeenMutation(
    supervisorId: String,
    absenceId: AbsenceId
) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "students:SetAbsenceSeen"

    override fun getVariables(): String = body

    // Variables: supervisorId, id
    private val body: String = JSONObject()
        .put("supervisorId", supervisorId)
        .put("id", absenceId.value)
        .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        ErrorChecker.checkErrors(response, tracker)

        // Each org.json getter on this path throws JSONException when its key is missing.
        val id = response.getJSONObject("data")
            .getJSONObject("setAbsenceSeen")
            .getJSONObject("absence")
            .getString("id")

        return AbsenceId(id)

    }

}
