/*
 * Creates a lost item for a route with a name and description. It returns the new item's id from
 * the reply, wrapped in LostItemId.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.LostItemId
import org.json.JSONException
import org.json.JSONObject

internal class CreateLostItemMutation(
    routeId: String, name: String, description: String
) : BaseGraphQL<Any?>() {
    override val operationName = "schools:CreateLostItem"
    private val query: String

    init {
        val input = JSONObject()
            .put("routeId", routeId)
            .put("name", name)
            .put("description", description)
        query = toInputField(input)
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    @Throws(JSONException::class)
    @Suppress("RedundantNullableReturnType")
    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): Any? {
        ErrorChecker.checkErrors(json, tracker)
        // The id is read from data.createLostItem.lostItem.id; any missing step throws
        // JSONException after checkErrors has passed.
        return LostItemId(
            json.getJSONObject("data")
                .getJSONObject("createLostItem")
                .getJSONObject("lostItem")
                .getString("id")
        )
    }
}
