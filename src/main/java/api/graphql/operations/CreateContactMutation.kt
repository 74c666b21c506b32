/*
 * Sends a name, email, school name and type as a contacts:CreateContact mutation. Parsing succeeds
 * when ErrorChecker passes and data.createContact.contact exists, and the result is Unit.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import org.json.JSONException
import org.json.JSONObject

internal class CreateContactMutation(
    name: String,
    email: String,
    schoolName: String,
    type: String
) : BaseGraphQL<Any?>() {
    override val operationName = "contacts:CreateContact"
    private val query: String

    init {
        val input = JSONObject()
            .put("name", name)
            .put("email", email)
            .put("schoolName", schoolName)
            .put("type", type)
        query = toInputField(input)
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
        // Each getJSONObject throws JSONException when its key is missing, so a reply without the
        // contact object fails here rather than returning Unit.
        val contact = json.getJSONObject("data").getJSONObject("createContact").getJSONObject("contact")
        contact.has("id")
        return Unit
    }
}
