/*
 * Feeds a notification load back to the map presenter: success queues a ResponseApplyAction with
 * the response, and failure queues an error display.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.NotificationParent

class LoadCallback(val presenter: MapPresenter) : Callback<NotificationParent?> {
    override fun onSuccess(response: NotificationParent?) {
        presenter.activeQueue.queueTask(
            ResponseApplyAction(
                presenter,
                response
            )
        )
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask { presenter.view.showError(exception) }
    }
}
