/*
 * Bridges a board message request to the message board presenter. Success queues a
 * ShowMessageAction holding the message, and failure queues a ShowMonitorErrorAction; both go on
 * the presenter's active queue.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.BoardMessage

class MonitorResponseCallback(
    private val presenter: MessageBoardPresenter
) : Callback<BoardMessage> {

    override fun onSuccess(response: BoardMessage) {
        val action = ShowMessageAction(presenter, response)
        presenter.activeQueue.queueTask(action)
    }

    override fun onError(exception: Exception) {
        val action = ShowMonitorErrorAction(presenter, exception)
        presenter.activeQueue.queueTask(action)
    }
}
