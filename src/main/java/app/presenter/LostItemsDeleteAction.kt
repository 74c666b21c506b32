/*
 * Deletes a lost item once the user confirms. It logs the confirmation, starts the delete request
 * with RouteSelectCallback and removes the item from the view's list.
 */
package app.presenter

import app.di.TrackerImpl
import app.model.student.LostItem
import app.parent.ui.LostItemIdMatcher
import app.usecase.DeleteLostItemUseCase

class LostItemsDeleteAction(private val presenter: LostItemsPresenter, private val lostItem: LostItem) : () -> Unit {
    override fun invoke() {
        (presenter.tracker as TrackerImpl).logSilently("LostItemsPresenter", "User confirmed deletion of $lostItem")
        presenter.deleteLostItemUseCase.run(
                DeleteLostItemUseCase.DeleteLostItemRequest(lostItem.id, null),
                RouteSelectCallback(presenter, lostItem))
        // The list is updated right away, without waiting for the request's result.
        presenter.view.getBookingState().run {
            items.removeAll(LostItemIdMatcher(lostItem.id))
            notifyDataSetChanged()
        }
    }
}
