/*
 * Deletes one lost item by id and returns the server's data.deleteLostItem.success flag as a
 * Boolean.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.LostItemId
import org.json.JSONException
import org.json.JSONObject

internal class DeleteLostItemMutation(lostItemId: LostItemId) : BaseGraphQL<Any?>() {
    override val operationName = "schools:DeleteLostItem"
    private val query: String

    init {
        // Only the raw value inside LostItemId is sent, under the key "id".
        val input = JSONObject().put("id", lostItemId.value)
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
        // A missing success flag throws JSONException rather than yielding false.
        return json.getJSONObject("data")
            .getJSONObject("deleteLostItem")
            .getBoolean("success")
    }
}
