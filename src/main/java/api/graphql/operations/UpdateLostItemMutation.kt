/*
 * Sets a new name and description on one lost item by id, then turns the lostItem object under
 * data.updateLostItem into the app's model with parseLostItem.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.util.extensions.parseLostItem
import app.core2.AnalyticsEvents
import app.model.student.LostItemId
import org.json.JSONObject

class UpdateLostItemMutation(lostItemId: LostItemId, name: String, description: String) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "schools:UpdateLostItem"

    override fun getVariables(): String = body

    // Variables: id, name, description
    private val body: String = JSONObject()
        .put("id", lostItemId.value)
        .put("name", name)
        .put("description", description)
        .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        // This runs before the data path is read, so ErrorChecker checks the response before any
        // getJSONObject call on data.
        ErrorChecker.checkErrors(response, tracker)

        // Parse the lost item returned by the server
        val json = response.getJSONObject("data").getJSONObject("updateLostItem").getJSONObject("lostItem")
        return json.parseLostItem()

    }

}
