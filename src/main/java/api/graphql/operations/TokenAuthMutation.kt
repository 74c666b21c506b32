/*
 * Logs in with an email and password, then builds a Person from the user and token fields of
 * data.tokenAuth once ErrorChecker has run. Every field except phone is required, and a missing
 * one makes the org.json getter throw JSONException.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.Person
import org.json.JSONObject

/**
 * JSON Sample
 *
 * "data": {
 *   "tokenAuth": {
 *     "user": { ... },
 *     "token": "...",
 *     "refreshToken": "..."
 *   }
 * }
 *
 * NOTE: Any user type other than "parent" is treated as monitor.
 */


class TokenAuthMutation(
        email: String,
        password: String
) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "users:TokenAuth"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
            .put("email", email)
            .put("password", password)
            .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        ErrorChecker.checkErrors(response, tracker)

        val tokenAuth = response.getJSONObject("data").getJSONObject("tokenAuth")
        val user = tokenAuth.getJSONObject("user")

        val id = user.getString("id")
        val email = user.getString("email")
        val role = if (user.getString("type") == "parent") Person.Role.PARENTS else Person.Role.MONITOR
        // isNull is true both for a JSON null and for a missing key, so either case yields an
        // empty phone. optString is reached only for a present, non-null value.
        val phone = if (user.isNull("phone")) "" else user.optString("phone", "")
        val name = user.getString("username")
        val token = tokenAuth.getString("token")
        val refreshToken = tokenAuth.getString("refreshToken")

        return Person(id, role, name, email, phone, token, refreshToken)

    }
}
