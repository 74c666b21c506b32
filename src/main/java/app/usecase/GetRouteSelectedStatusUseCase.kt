/*
 * Refreshes the locally held route from the server's trip state for the selected route. execute
 * requests the trip for selectedRouteId. RouteSelectedStatusCallback then copies the trip's active
 * flag, direction, stop name, trip id and last visited stop onto the route, noting which fields
 * differed, and sets the crash report context from the route each time. The route is written back
 * once if anything changed, and the caller receives it in a RouteOptions with one change flag per
 * field. The route controller and the tracker are cast to concrete implementations, so other
 * implementations fail at runtime.
 */
package app.usecase

import com.prinora.domain.exceptions.WolaException

import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.data.RouteControllerImpl
import app.di.TrackerImpl
import app.model.student.Direction
import app.model.student.RouteOptions
import app.model.student.TripState

class GetRouteSelectedStatusUseCase(private val routeController: RouteController) :
    UseCase<RequestValues, RouteOptions>() {

    class RouteSelectedStatusCallback(
        private val callback: Callback<RouteOptions>,
        private val useCase: GetRouteSelectedStatusUseCase
    ) : Callback<TripState> {

				override fun onSuccess(response: TripState) {
            val route = useCase.routeController.getRoute()
            // With no cached route there is nothing to update, so the trip state is dropped and an
            // error is reported.
            if (route == null) {
                callback.onError(WolaException(10034))
                return
            }
            // Always update the route with the active status from the trip
            var shouldSaveRouteToDB = false
            val previousIsActiveValue = route.isActive
            var routeIsActiveChanged = false
            if (previousIsActiveValue != response.active) {
                route.isActive = response.active
                useCase.tracker.logDebug(
                    TAG,
                    "route ${route.id} changed isActive to ${route.isActive}"
                )
                shouldSaveRouteToDB = true
                routeIsActiveChanged = true
            } else {
                useCase.tracker.logDebug(
                    TAG,
                    "route ${route.id} isActive still ${route.isActive}"
                )
            }
            (useCase.tracker as TrackerImpl).setCrashlyticsInfo(
                route.id,
                route.isActive
            )
            var directionChanged = false
            // This snapshot is taken before any update; comparing against it after the block shows
            // whether the direction really moved.
            val currentDirection = route.getDirection()
            val newDirection = Direction.fromValue(response.direction)
            if (route.getDirection() != newDirection) {
                route.setDirection(newDirection)
                // Slots are rebuilt right after a direction switch, and only then.
                route.rebuildSlots()
            }
            if (route.getDirection() !== currentDirection) {
                directionChanged = true
                shouldSaveRouteToDB = true
            }
            var selectedStopIdChanged = false
            // The trip's name is stored as the selected stop id; for example, a name "B" against a
            // stored "A" is copied over and marked as changed.
            if (route.selectedStopId != response.name) {
                route.selectedStopId = response.name
                shouldSaveRouteToDB = true
                selectedStopIdChanged = true
            }
            var tripIdChanged = false
            if (route.uuid != response.tripId) {
                route.uuid = response.tripId
                shouldSaveRouteToDB = true
                tripIdChanged = true
            }
            var stopListChanged = false
            if (route.afterStopId != response.lastVisitedStopId) {
                route.afterStopId = response.lastVisitedStopId
                shouldSaveRouteToDB = true
                stopListChanged = true
            }
            if (shouldSaveRouteToDB) (useCase.routeController as RouteControllerImpl).updateRoute(route)
            callback.onSuccess(
                RouteOptions(
                    route,
                    routeIsActiveChanged,
                    directionChanged,
                    selectedStopIdChanged,
                    tripIdChanged,
                    stopListChanged
                )
            )
        }

        override fun onError(exception: Exception) {
            callback.onError(exception)
        }
    }

    override fun execute(requestValues: RequestValues, callback: Callback<RouteOptions>) {
        // Without a selected route id no trip is fetched, and the caller gets an error.
        if ((routeController as RouteControllerImpl).selectedRouteId != null) (routeController as RouteControllerImpl)!!
            .fetchTrip(
                routeController.selectedRouteId!!,
                RouteSelectedStatusCallback(callback, this)
            ) else callback.onError(WolaException(10033))
    }

    fun executeDefault(callback: Callback<RouteOptions>) {
        run(EMPTY_REQUEST_VALUES, callback)
    }

    companion object {
        private const val TAG = "GetRouteSelectedStatusU"
    }
}
