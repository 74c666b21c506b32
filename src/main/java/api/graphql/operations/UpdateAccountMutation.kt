/*
 * Updates the account's username and phone, sending only the fields that are not null. It returns
 * a Boolean that tells whether updateAccount.user in the response has an id.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import org.json.JSONObject

class UpdateAccountMutation(username: String?, phone: String?) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "users:UpdateAccount"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
            .apply {
                // When both arguments are null, the variables object is empty.
                username?.let { put("username", username) }
                phone?.let { put("phone", phone) }
            }
            .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {
        ErrorChecker.checkErrors(response, tracker)
        return response.getJSONObject("data").getJSONObject("updateAccount").getJSONObject("user").has("id")
    }

}
