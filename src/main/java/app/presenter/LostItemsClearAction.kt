/*
 * Removes every lost item with the given id from the list in the view's booking state and redraws
 * the list, without calling any use case.
 */
package app.presenter

import app.model.student.LostItem
import app.parent.ui.LostItemIdMatcher

class LostItemsClearAction(private val presenter: LostItemsPresenter, private val lostItem: LostItem) : () -> Unit {
    override fun invoke() {
        presenter.view.getBookingState().run {
            items.removeAll(LostItemIdMatcher(lostItem.id))
            notifyDataSetChanged()
        }
    }
}
