/*
 * The new board message itself is not read. Only the last-seen check runs, and its result goes to
 * a fresh ShowRegisterAction, while failures are only tracked.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.BoardMessage

/**
 * A new board message for a parent: the last-seen check decides whether the board icon shows it as
 * unread.
 */
internal class SyncResponseCallback(private val presenter: MainPresenter2) : Callback<BoardMessage> {

    override fun onSuccess(response: BoardMessage) {
        presenter.lastSeenBoardCheck.run(null) { ShowRegisterAction(presenter)(it) }
    }

    override fun onError(exception: Exception) {
        presenter.tracker.trackException(exception)
    }
}
