/*
 * Requests lost items with no variables, checks the response for errors, then turns data.lostItems
 * into a list.
 */
package app.network.query.remote

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.util.extensions.parseLostItem
import org.json.JSONObject

class LostItemsQuery : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "schools:GetLostItems"
    override fun getVariables(): String = toBodyString(JSONObject())

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {
        ErrorChecker.checkErrors(response, tracker)
        val data = response.getJSONObject("data")
        val itemsJson = data.getJSONArray("lostItems")

        // Maps each array index to a parsed item, so the result keeps the server's order and an
        // empty array gives an empty list.
        return (0 until itemsJson.length()).map { i ->
            val itemJson = itemsJson.getJSONObject(i)
            itemJson.parseLostItem()
        }
    }
}
