/*
 * Builds a jwt:RefreshToken mutation from a refresh token and parses the reply into
 * RefreshTokenJson, whose token and refreshToken RefreshTokenCallback then stores.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.RefreshTokenJson
import org.json.JSONException
import org.json.JSONObject

internal class RefreshTokenMutation(refreshToken: String) :
    BaseGraphQL<RefreshTokenJson>() {
    override val operationName = "jwt:RefreshToken"
    private val query: String

    init {
        val input = JSONObject().put("refreshToken", refreshToken)
        query = toInputField(input)
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    @Throws(JSONException::class)
    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): RefreshTokenJson {
        ErrorChecker.checkErrors(json, tracker)
        val response = json.getJSONObject("data").getJSONObject("refreshToken")
        // The local names are swapped relative to the keys: the "token" value is passed to
        // RefreshTokenJson first and the "refreshToken" value second.
        val refreshToken = response.getString("token")
        val userToken = response.getString("refreshToken")
        return RefreshTokenJson(refreshToken, userToken)
    }
}
