/*
 * Sets a new password from an email and a code, then reads the returned user and tokens into a
 * Person. An error with code "invalid" is turned into WolaException(10014) before ErrorChecker
 * sees the response, and every other error is left to ErrorChecker.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.Person
import com.prinora.domain.exceptions.WolaException
import org.json.JSONObject

/**
 * "data": {
 *   "setPassword": {
 *     "user": { ... },
 *     "token": "...",
 *     "refreshToken": "..."
 *   }
 * }
 *
 * ERROR:
 * "errors": [
 *     {
 *       "code": "invalid"
 *     }
 * ]
 */

class SetPasswordMutation(
        email: String,
        code: String,
        password: String
) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "users:SetPassword"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
            .put("email", email)
            .put("code", code)
            .put("password", password)
            .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        val errorArray = response.optJSONArray("errors")
        // A missing errors array gives the empty range 0 until 0, so the check is false. Entries
        // that are not objects give null and never match.
        val hasInvalidError = (0 until (errorArray?.length() ?: 0))
                .any { errorArray?.optJSONObject(it)?.optString("code") == "invalid" }

        if (hasInvalidError) throw WolaException(10014)

        ErrorChecker.checkErrors(response, tracker)

        val setPassword = response.getJSONObject("data").getJSONObject("setPassword")
        val token = setPassword.getString("token")
        val refreshToken = setPassword.getString("refreshToken")
        val id = setPassword.getJSONObject("user").getString("id")

        val role = if (setPassword.getJSONObject("user").getString("type") == "parent") Person.Role.PARENTS else Person.Role.MONITOR

        // Name, email and phone are empty strings because only the id, the type and the two tokens
        // are read from this response.
        return Person(id, role, "", "", "", token, refreshToken)

    }
}
