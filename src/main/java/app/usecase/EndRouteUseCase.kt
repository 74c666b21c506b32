/*
 * endRoute wraps the route id in RouteIdRequestValues and starts the use case through run; execute
 * then sends an EndRouteMutation for that id through the GraphQL client of the RouteController,
 * cast to RouteControllerImpl, with the caller's callback.
 */
package app.usecase

import api.graphql.operations.EndRouteMutation
import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.data.RouteControllerImpl

class EndRouteUseCase(private val routeController: RouteController)
    : UseCase<EndRouteUseCase.RouteIdRequestValues, Unit>() {
    fun endRoute(routeId: String, callback: Callback<Unit>) =
        super.run(RouteIdRequestValues(routeId), callback)

    public override fun execute(requestValues: RouteIdRequestValues, callback: Callback<Unit>) =
        (routeController as RouteControllerImpl).graphQL.run { execute(EndRouteMutation(requestValues.routeId), callback)
        }

    class RouteIdRequestValues(val routeId: String) : RequestValues
}
