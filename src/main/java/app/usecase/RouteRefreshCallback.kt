package app.usecase

import app.core.callback.Callback
import app.model.student.Route
import app.model.student.RouteSelection
import app.model.student.TripState
import app.model.student.Direction

class RouteRefreshCallback constructor(
    private val callback: Callback<RouteSelection>,
    private val refreshUseCase: RefreshRouteUseCase,
    private val oldRoute: Route,
    private val newRoute: Route
) : Callback<TripState> {

    /*
     * If an execution has succeeded, this method
     * will be invoked.
     *
     * @param result The result of the execution.
     */
    override fun onSuccess(result: TripState) {
        val routeController = refreshUseCase.routeController

        // These fields are copied first so the trip values below take precedence. For example,
        // afterStopId is copied here and then replaced by lastVisitedStop.
        newRoute.settings = oldRoute.settings
        newRoute.currentStopId = oldRoute.currentStopId
        newRoute.afterStopId = oldRoute.afterStopId
        // A new list is made so newRoute does not share its alerts list with oldRoute.
        newRoute.alerts = ArrayList(oldRoute.alerts)

        val direction = Direction.fromValue(result.direction)
        // Slots are rebuilt only when the direction actually changes.
        if (newRoute.direction != direction) {
            newRoute.direction = direction
            newRoute.rebuildSlots()
        }
        newRoute.active = result.active
        newRoute.selectedStopId = result.name
        newRoute.uuid = result.tripId
        newRoute.afterStopId = result.lastVisitedStopId
        // When nothing differs from the old route, nothing is stored, but the caller still
        // receives the selection with updated set to false.
        val updated = oldRoute != newRoute

        if (updated) {
            routeController.updateRoute(newRoute)
        }
        callback.onSuccess(RouteSelection(newRoute, updated))
    }

    /*
     * If an execution has failed, this method will
     * be invoked.
     *
     * @param e The exception raised during the execution.
     */
    override fun onError(e: Exception) {
        callback.onError(e)
    }
}
