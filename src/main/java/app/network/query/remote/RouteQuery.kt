/*
 * Loads one route by id. The response is checked for errors, every stop under data.route is parsed
 * with the route's returned id, and SupervisorRoutesQuery.buildRoute then assembles the route from
 * the route JSON, those stops, schoolId and the DataSource.
 */
package app.network.query.remote

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.helper.DataSource
import app.model.student.Stop
import app.util.extensions.parseStop
import org.json.JSONObject

class RouteQuery(
    private val routeId: String,
    val schoolId: String,
    val polylineHelper: DataSource
): BaseGraphQL<Any>() {
    override fun getOperationId(): String = "schools:GetRoute"

    override fun getVariables(): String = toBodyString(JSONObject()
        .put("id", routeId)
    )

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {
        ErrorChecker.checkErrors(response, tracker)
        val routeJson = response.getJSONObject("data").getJSONObject("route")
        val stopsJson = routeJson.getJSONArray("stops")
        val stops = ArrayList<Stop>(stopsJson.length())
        // Stops are tagged with the id from the response rather than the constructor's routeId,
        // which this local shadows.
        val routeId = routeJson.getString("id")

        for (k in 0 until stopsJson.length()) {
            val stopJson = stopsJson.getJSONObject(k)
            stops.add(stopJson.parseStop(routeId))
        }
        return SupervisorRoutesQuery.buildRoute(routeJson, stops, schoolId, null, null, tracker, polylineHelper)
    }
}
