/*
 * Both outcomes of the lost-item deletion are queued on the presenter's active queue rather than
 * applied at once. The Boolean answer is not inspected, so false also clears the item.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.LostItem

/**
 * The deletion's answer: the item leaves the list, or the error is shown.
 */
class RouteSelectCallback(private val presenter: LostItemsPresenter, private val lostItem: LostItem) : Callback<Boolean> {

    override fun onSuccess(response: Boolean) {
        presenter.activeQueue.queueTask(LostItemsClearAction(presenter, lostItem))
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask(ShowLostItemsErrorTask(presenter, exception))
    }
}
