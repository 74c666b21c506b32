/*
 * Refreshes the stored route by chaining two controller fetches. execute reads the current route
 * and fetches a fresh copy of it. OldRouteFetchCallback then fetches the trip state by the old
 * route id and passes both routes to RouteRefreshCallback, which builds the RouteSelection. A
 * failure in either fetch forwards its exception to the original callback.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.model.student.Route
import app.model.student.RouteSelection

class RefreshRouteUseCase(val routeController: RouteController) :
    UseCase<RequestValues, RouteSelection>() {

    class OldRouteFetchCallback(
        private val callback: Callback<RouteSelection>,
        private val refreshUseCase: RefreshRouteUseCase,
        private val oldRoute: Route
    ) : Callback<Route> {
        override fun onSuccess(result: Route) {
            // The trip is looked up by the old route's id, and the freshly fetched route travels
            // along so the two can be compared.
            refreshUseCase.routeController
                .fetchTrip(oldRoute.id, RouteRefreshCallback(callback, refreshUseCase, oldRoute, result))
        }

        override fun onError(e: Exception) {
            callback.onError(e)
        }
    }

    override fun execute(requestValues: RequestValues, callback: Callback<RouteSelection>) {
        val oldRoute = routeController.getRoute()
        if (oldRoute != null) {
            routeController.fetchRoute(
                oldRoute.id,
                oldRoute.schoolId,
                OldRouteFetchCallback(callback, this, oldRoute)
            )
        } else {
            // Without a stored route nothing is fetched, and the failure for code 10039 is
            // reported instead.
            callback.onError(UseCaseInjector.getFailure(10039))
        }
    }

    fun refresh(callback: Callback<RouteSelection>) {
        run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)
    }
}
