/*
 * Registers a device token through devices:RegisterDeviceToken. Nothing in the reply beyond its
 * errors is read, so any reply that passes ErrorChecker yields Unit.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import org.json.JSONObject

internal class RegisterDeviceTokenMutation(token: String) : BaseGraphQL<Any?>() {
    override val operationName = "devices:RegisterDeviceToken"
    private val query: String

    init {
        val input = JSONObject().put("token", token)
        query = toInputField(input)
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): Any? {
        ErrorChecker.checkErrors(json, tracker)
        return Unit
    }
}
