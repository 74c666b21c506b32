/*
 * Completes a lost-item submission for LostItemPresenter: success queues OnBackPressedAction, and
 * failure is tracked before a queued task hides loading and shows the error.
 */
package app.presenter

import app.core.callback.Callback
import app.di.TrackerImpl
import app.model.student.LostItemId
import app.route.contracts.RouteView

class ServiceCallback(presenter: LostItemPresenter) : Callback<LostItemId> {
    /**
     * Set in init from the constructor argument; RouteResponseCallback2 reads it to reach the same
     * presenter.
     */
    val presenter: LostItemPresenter

    init {
        this.presenter = presenter
    }

    override fun onSuccess(response: LostItemId) {
        presenter.activeQueue.queueTask(
            OnBackPressedAction(
                presenter
            )
        )
    }

    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).trackException(exception)
        presenter.activeQueue.queueTask {
            (presenter.view as RouteView).hideLoading()
            (presenter.view as RouteView).showError(exception)
        }
    }
}
