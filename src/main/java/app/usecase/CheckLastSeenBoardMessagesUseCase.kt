/*
 * Checks whether the current route has a board message newer than the last time stored as seen. It
 * reads the route from RouteController and the last-seen time from the preferences helper, fetches
 * the route's messages through FirebaseController and compares the newest one. Every outcome,
 * including no route and a failed fetch, ends in a callback.onError call carrying either the newer
 * message or null.
 */
package app.usecase

import app.core.callback.Callback
import app.core.callback.ErrorCallback
import app.core2.AnalyticsEvents
import app.counter.Marker2
import app.core.subscriber.FirebaseController
import app.core.subscriber.RouteController
import app.model.student.BoardMessage

/**
 * Reports the newest board message of the current route only if it is newer than the stored
 * last-seen time for that school and route; otherwise it reports null.
 */
class CheckLastSeenBoardMessagesUseCase(
    private val routeController: RouteController,
    private val firebaseController: FirebaseController,
    private val sharedPreferencesHelper: Marker2,
    private val tracker: AnalyticsEvents,
) : AsyncUseCase<RequestValues, BoardMessage?>() {

    override fun execute(
        requestValues: RequestValues?,
        callback: ErrorCallback<BoardMessage?>
    ) {
        // Without a route there is nothing to compare, so the caller gets null at once and nothing
        // is fetched.
        val route = routeController.getRoute()
        if (route != null) {
            // The time is keyed by school and route, so each route keeps its own last-seen time.
            val lastSeenTime = sharedPreferencesHelper.getRouteTimestamp(route.schoolId, route.id)

            firebaseController.listRouteMessages(
                route.schoolId, route.id, object : Callback<List<BoardMessage>> {
                    override fun onSuccess(response: List<BoardMessage>) {
                        // An empty list yields null here.
                        val lastMessage = response.maxByOrNull { message ->
                            message.created
                        }
                        // The comparison is strict, so a message created exactly at lastSeenTime
                        // counts as already seen.
                        if (lastMessage != null && (lastMessage.created > lastSeenTime)) {
                            // Example: with lastSeenTime 100, messages created at 90 and 120 pass
                            // the 120 one here; with messages at 90 and 100 only, null is passed.
                            callback.onError(lastMessage)
                        } else {
                            callback.onError(null)
                        }
                    }

                    // The failure is tracked and logged, but the caller still receives success
                    // with null.
                    override fun onError(exception: Exception) {
                        tracker.trackException(exception)
                        tracker.logErrorRemote(
                            "CheckLastSeenBoardMessa",
                            "Can't get board messages for school ${route.schoolId}, route ${route.id}"
                        )
                        callback.onError(null)
                    }

                })
        } else {
            callback.onError(null)
        }
    }

}
