/*
 * Sends a DeleteLostItemMutation with the request's item id through the GraphQL client of the
 * RouteController, which must be a RouteControllerImpl, and hands the caller's callback straight
 * to it, so the Boolean comes from that client.
 */
package app.usecase

import api.graphql.operations.DeleteLostItemMutation
import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.data.RouteControllerImpl
import app.model.student.LostItemId

/**
 * Deletes a lost item; the answer says whether the backend deleted it.
 */
class DeleteLostItemUseCase(private val routeController: RouteController) :
    UseCase<DeleteLostItemUseCase.DeleteLostItemRequest, Boolean>() {

    class DeleteLostItemRequest(val id: LostItemId, val routeId: String?) : RequestValues

    override fun execute(requestValues: DeleteLostItemRequest, callback: Callback<Boolean>) =
        (routeController as RouteControllerImpl).graphQL.execute(DeleteLostItemMutation(requestValues.id), callback)
}
