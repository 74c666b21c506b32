/*
 * Builds the SetNotifications request for one route by turning the boolean flags of a TripFlags
 * into a list of notification codes, then reads the route id back from the response. The variables
 * string is built once, when the object is constructed, so later changes to the flags are not
 * reflected in it.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.model.student.TripFlags
import org.json.JSONArray
import org.json.JSONObject

/**
 * SetNotifications(
 *   routeId
 *   notifications: [String]
 * )
 *
 * notifications that may be sent, in order:
 * "start",
 * "end",
 * "stop",
 * "stop.5:00",
 * "stop.10:00"
 *
 */
class SetNotificationsMutation(
    routeId: String,
    busNotificationsSettings: TripFlags
    ) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "notifications:SetNotifications"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
        .apply {

            put("routeId", routeId)

            // One code is appended per set flag, in a fixed order. A false flag adds nothing, so
            // when every flag is false the list and the sent array are empty.
            val notifications = mutableListOf<String>()

            if (busNotificationsSettings.pickUp) {
                notifications.add("start")
            }

            if (busNotificationsSettings.exact) {
                notifications.add("end")
            }

            if (busNotificationsSettings.bikes) {
                notifications.add("stop")
            }

            if (busNotificationsSettings.dropOff) {
                notifications.add("stop.5:00")
            }

            if (busNotificationsSettings.wheelchair) {
                notifications.add("stop.10:00")
            }

            put("notifications", JSONArray(notifications))

        }
        .toInputField()

        /**
         * Returns the route id as a String, read from data.setNotifications.route after
         * ErrorChecker has run.
         */
        override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

            ErrorChecker.checkErrors(response, tracker)

            val id = response.getJSONObject("data")
                .getJSONObject("setNotifications")
                .getJSONObject("route")
                .getString("id")

            return id

        }

}
