/*
 * Fetches a route's current status by id and reduces it to a TripState. When the route is not
 * active, the supervisor, device and last-stop fields are not read.
 */
package app.network.query.remote

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.TripState
import org.json.JSONObject
import java.util.UUID

class RouteStatusQuery(private val routeId: String): BaseGraphQL<Any>() {
    override fun getOperationId(): String = "schools:GetRouteStatus"

    override fun getVariables(): String = toBodyString(
        JSONObject().put("id", routeId))

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {
        ErrorChecker.checkErrors(response, tracker)
        val routeJson = response.getJSONObject("data").getJSONObject("route")
        val status: String = routeJson.getString("status")
        val isActive: Boolean = routeJson.getBoolean("isActive")
        // A missing activeSupervisor or user gives null, but a user present without an id throws.
        val supervisorUserId: String? = if (!isActive) null else routeJson
            .optJSONObject("activeSupervisor")?.optJSONObject("user")?.getString("id")
        // runCatching turns a malformed or blank deviceId into null. The isNull check first maps a
        // JSON null to the blank string, so that case also ends as null.
        val deviceId: UUID? = if (!isActive) null else routeJson
            .optJSONObject("activeDevice")?.runCatching {
                UUID.fromString(if (isNull("deviceId")) "" else optString("deviceId", ""))
            }?.getOrNull()
        val lastStopVisitedId: String = if (!isActive) "" else routeJson
            .optJSONObject("lastVisitedStop")?.getString("id") ?: ""
        return TripState(
            active = isActive,
            direction = status,
            name = supervisorUserId,
            tripId = deviceId,
            lastVisitedStopId = lastStopVisitedId
        )
    }
}
