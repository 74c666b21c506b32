/*
 * Ends a route by id. Parsing first scans the errors array for the code "notStarted". If that code
 * is found, the error is only logged and Unit is returned without reading data. Otherwise
 * ErrorChecker runs, and the reply must hold data.endRoute.route with an id, else WolaException
 * 10018 is thrown.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import com.prinora.domain.exceptions.WolaException
import org.json.JSONException
import org.json.JSONObject

internal class EndRouteMutation(routeId: String) : BaseGraphQL<Any?>() {
    override val operationName = "schools:EndRoute"
    private val query: String

    init {
        val input = JSONObject()
            .put("routeId", routeId)

        query = toInputField(input)
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    @Throws(WolaException::class, JSONException::class)
    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): Any? {
        // optJSONArray gives null when "errors" is absent or not an array, and the scan is then
        // skipped.
        val errors = json.optJSONArray("errors")
        var alreadyStopped = false
        if (errors != null) {
            val finalSize = errors.length()
            if (finalSize > 0) {
                var i = 0
                // The loop runs only for a non-empty array and stops at the first match;
                // non-object entries give null and never match. Example: errors
                // [{code:"other"},{code:"notStarted"}] matches on the second entry, so checkErrors
                // never sees the first.
                do {
                    val error: JSONObject? = errors.optJSONObject(i++)
                    if ("notStarted" == error?.optString("code")) {
                        alreadyStopped = true
                        break
                    }
                } while (i < finalSize)
            }
        }
        if (alreadyStopped) {
            tracker.logSilently("EndRouteMutation", "Route was already stopped, ignoring error code")
        } else {
            ErrorChecker.checkErrors(json, tracker)
            val response = json.getJSONObject("data").getJSONObject("endRoute")
            val route = response.getJSONObject("route")
            if (!route.has("id")) {
                throw WolaException(10018)
            }
        }
        return Unit
    }
}
