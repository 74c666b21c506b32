/*
 * Wraps a ServiceCallback: a LostItem result queues OnBackPressedAction on the wrapped callback's
 * presenter.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.LostItem

class RouteResponseCallback2(val presenter: ServiceCallback) :
    Callback<LostItem> {
    override fun onSuccess(response: LostItem) {
        val serviceCallback = presenter
        val id = response.id
        val lostItemPresenter = serviceCallback.presenter
        lostItemPresenter.activeQueue.queueTask(OnBackPressedAction(lostItemPresenter))
    }

    override fun onError(exception: Exception) {
        // Because of this delegation, errors are tracked and shown exactly as they are for a plain
        // ServiceCallback.
        presenter.onError(exception)
    }
}
