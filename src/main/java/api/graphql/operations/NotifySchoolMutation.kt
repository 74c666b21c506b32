/*
 * Sends a schools:NotifySchool mutation with an empty input and returns data.notifySchool.success
 * as a Boolean.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import org.json.JSONException
import org.json.JSONObject

internal class NotifySchoolMutation : BaseGraphQL<Any?>() {
    override val operationName = "schools:NotifySchool"
    private val query: String

    init {
        // The mutation takes no arguments, so toInputField receives an empty object.
        query = toInputField(JSONObject())
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    @Throws(JSONException::class)
    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): Any? {
        ErrorChecker.checkErrors(json, tracker)
        // After checkErrors passes, a missing notifySchool object or success flag throws
        // JSONException.
        val success = json.getJSONObject("data").getJSONObject("notifySchool").getBoolean("success")
        return success
    }
}
