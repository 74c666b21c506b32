package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.AbsenceId
import com.prinora.domain.exceptions.WolaException
import org.json.JSONObject

/**
 *   GraphQL call
 *   UpdateAbsence(id, isPickUp, isDropOff, reason)
 *
 * {
 *   "data": {
 *     "updateAbsence": { ... }
 *   }
 * }
 */

class UpdateAbsenceMutation(
    absenceId: AbsenceId,
    isPickup: Boolean,
    isDropOff: Boolean,
    reason: String
) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "students:UpdateAbsence"

    override fun getVariables(): String = body

    /**
     * The isPickup parameter is sent under the key "isPickUp".
     */
    private val body: String = JSONObject()
        .put("id", absenceId.value)
        .put("isPickUp", isPickup)
        .put("isDropOff", isDropOff)
        .put("reason", reason)
        .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        ErrorChecker.checkErrors(response, tracker)

        // Without errors, the data must contain an updateAbsence field
        val hasStopId = response.getJSONObject("data").has("updateAbsence")

        // Only the presence of updateAbsence is checked, and its contents are never read. Its
        // absence raises WolaException(10020).
        if (!hasStopId) throw WolaException(10020)

        // No return value needed, just an acknowledgement that it completed successfully
        return Unit

    }

}
