/*
 * Sends a CreateLostItemMutation built from the selected route id and the request's name and
 * description through the GraphQL client of the RouteController, which must be a
 * RouteControllerImpl. Without a selected route id the callback gets failure 10035 and nothing is
 * sent.
 */
package app.usecase

import api.graphql.operations.CreateLostItemMutation
import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.data.RouteControllerImpl
import app.model.student.LostItemId

/**
 * Records a lost item found on the selected route.
 */
class CreateLostItemUseCase(private val routeController: RouteController) :
    UseCase<CreateLostItemUseCase.CreateLostItemRequest, LostItemId>() {

    class CreateLostItemRequest(val name: String, val description: String) : RequestValues

    override fun execute(requestValues: CreateLostItemRequest, callback: Callback<LostItemId>) {
        val routeId = routeController.selectedRouteId ?: return callback.onError(UseCaseInjector.getFailure(10035))
        (routeController as RouteControllerImpl).graphQL.execute(
            CreateLostItemMutation(routeId, requestValues.name, requestValues.description), callback)
    }
}
