/*
 * Routes a message-board result. Success is slotted under MessageCodes.code6 as a
 * MessageBoardToastAction; failure is tracked and queued as a MessageBoardErrorTask.
 */
package app.presenter

import app.core.callback.Callback
import app.di.TrackerImpl
import app.model.student.BoardMessage

class MessageBoardCallback(val presenter: MapPresenter) : Callback<BoardMessage> {

    override fun onSuccess(response: BoardMessage) {
        presenter.activeQueue.slotTask(MessageCodes.code6, MessageBoardToastAction(presenter, response))
    }

    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).trackException(exception)
        presenter.activeQueue.queueTask(MessageBoardErrorTask(exception, presenter))
    }


}
