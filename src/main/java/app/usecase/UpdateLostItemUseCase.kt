/*
 * Sends an UpdateLostItemMutation with the item id and the new name and description through the
 * GraphQL client of the RouteController, cast to RouteControllerImpl, and passes the caller's
 * callback straight on, so the updated LostItem comes from that client.
 */
package app.usecase

import api.graphql.operations.UpdateLostItemMutation
import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.data.RouteControllerImpl
import app.model.student.LostItem
import app.model.student.LostItemId

/**
 * Changes a lost item's name and description.
 */
class UpdateLostItemUseCase(private val routeController: RouteController) :
    UseCase<UpdateLostItemUseCase.UpdateLostItemRequest, LostItem>() {

    class UpdateLostItemRequest(val id: LostItemId, val name: String, val description: String, val routeId: String?) : RequestValues

    override fun execute(requestValues: UpdateLostItemRequest, callback: Callback<LostItem>) =
        (routeController as RouteControllerImpl).graphQL.execute(
            UpdateLostItemMutation(requestValues.id, requestValues.name, requestValues.description), callback)
}
