/*
 * Sends the old and new passwords as a users:ChangePassword mutation and reads the reply. Success
 * only needs data.changePassword.user to exist, and the result is Unit. If any of those lookups
 * throws, the first server error decides the outcome: code "invalid" becomes a
 * FieldFormatException with the server message, and anything else rethrows the original
 * JSONException.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import com.prinora.domain.exceptions.FieldFormatException
import org.json.JSONException
import org.json.JSONObject

internal class ChangePasswordMutation(
    oldPassword: String,
    password: String
) : BaseGraphQL<Any?>() {
    override val operationName = "users:ChangePassword"
    private val query: String

    init {
        val input = JSONObject()
            .put("oldPassword", oldPassword)
            .put("password", password)
        // The variables string is built once here through toInputField and returned unchanged by
        // getVariables.
        query = toInputField(input)
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    @Throws(FieldFormatException::class, JSONException::class)
    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): Any? {
        try {
            val response = json.getJSONObject("data").getJSONObject("changePassword")
            // Only whether the user object has an id is logged, not the id or passwords; a missing
            // "user" object throws and is handled by the catch.
            tracker.logSilently("ChangePasswordMutation", "Change pass id ${response.getJSONObject("user").has("id")}")
        } catch (e: JSONException) {
            val errors = json.getJSONArray("errors")
            val error = errors.getJSONObject(0)
            // A first error code other than "invalid" rethrows the JSONException. If "errors" is
            // absent, getJSONArray throws.
            if (error.getString("code") == "invalid") {
                throw FieldFormatException(error.getString("message"))
            }
            throw e
        }
        return Unit
    }
}
