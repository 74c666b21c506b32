/*
 * Builds a students:CreateAbsence mutation from a student id, pick-up and drop-off flags and a
 * reason. A reply counts as success once ErrorChecker passes and a "data" key is present.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import com.prinora.domain.exceptions.WolaException
import org.json.JSONObject

internal class CreateAbsenceMutation(
    studentId: String,
    isPickup: Boolean,
    isDropOff: Boolean,
    reason: String
) : BaseGraphQL<Any?>() {
    override val operationName = "students:CreateAbsence"
    private val query: String

    init {
        val input = JSONObject()
            .put("studentId", studentId)
            .put("isPickUp", isPickup)
            .put("isDropOff", isDropOff)
            .put("reason", reason)
        query = toInputField(input)
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    @Throws(WolaException::class)
    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): Any? {
        ErrorChecker.checkErrors(json, tracker)
        // A reply that passes checkErrors but has no "data" raises WolaException with code 10021;
        // otherwise the result is Unit.
        if (!json.has("data")) {
            throw WolaException(10021)
        }
        return Unit
    }
}
