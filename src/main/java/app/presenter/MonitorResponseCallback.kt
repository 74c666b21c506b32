package app.presenter

import app.core.callback.Callback
import app.model.student.BoardMessage

class MonitorResponseCallback(
    private val presenter: MessageBoardPresenterImpl
) : Callback<BoardMessage> {

    override fun onSuccess(response: BoardMessage) {
        // Both results go through activeQueue; this callback never touches the view directly.
        val action = ShowMessageAction(presenter, response)
        presenter.activeQueue.post(action)
    }

    override fun onError(exception: Exception) {
        val action = ShowMonitorErrorAction(presenter, exception)
        presenter.activeQueue.post(action)
    }
}
