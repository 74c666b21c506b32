/*
 * Hands the chosen lost item to the navigator's openLostItem.
 */
package app.presenter

import app.model.student.LostItem

class NotifyLostItemAction(private val presenter: LostItemsPresenter) : (LostItem) -> Unit {
    override operator fun invoke(lostItem: LostItem) {
        presenter.navigator.openLostItem(lostItem)
    }
}
