package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import com.prinora.domain.exceptions.WolaException
import org.json.JSONObject

/**
 *   GraphQL call
 *   startRoute(
 *       routeId
 *   )
 *
 *
 *   ERROR
 *   {
 *     "code": "alreadyStarted"
 *   }
 */

class StartRouteMutation(routeId: String) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "schools:StartRoute"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
        .put("routeId", routeId)
        .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        val errorArray = response.optJSONArray("errors")
        val hasAlreadyStarted = (0 until (errorArray?.length() ?: 0))
            .any { errorArray?.optJSONObject(it)?.optString("code") == "alreadyStarted" }

        // When "alreadyStarted" is present, ErrorChecker and the route id check are both skipped,
        // so other errors in the same array go unchecked.
        if (hasAlreadyStarted) {
            // This route was already started, so the error is only logged
            tracker.logSilently("StartRouteMutation", "Route was already started, ignoring error code")
        } else {
            ErrorChecker.checkErrors(response, tracker)
            // Without errors, the response must have a route field with an id
            val hasRouteId = response.getJSONObject("data").getJSONObject("startRoute").getJSONObject("route").has("id")
            // A route object without an id raises WolaException(10018).
            if (!hasRouteId) throw WolaException(10018)
        }

        // No return value needed, just an acknowledgement that it completed successfully
        return Unit

    }

}
