/*
 * Does not delete a lost item directly. It asks the view for a confirmation and passes along a
 * LostItemsDeleteAction bound to that item.
 */
package app.presenter

import app.model.student.LostItem
import app.route.contracts.BookingView

class HandleLostItemAction(private val presenter: LostItemsPresenter) : (LostItem) -> Unit {
    override operator fun invoke(lostItem: LostItem) {
        presenter.view.showBookingConfirm(LostItemsDeleteAction(presenter, lostItem))
    }
}
