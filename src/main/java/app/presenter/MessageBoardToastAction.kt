/*
 * Hides the map overlay, then shows a toast for a board message only if the message is newer than
 * the last one shown.
 */
package app.presenter

import app.di.TrackerImpl
import app.model.student.BoardMessage
import com.prinora.school.R

class MessageBoardToastAction(
    private val presenter: MapPresenter,
    private val notification: BoardMessage
) : ()->Unit {

    override fun invoke() {
        presenter.view.hideOverlay()
        val h = MessageCodes.toastState
        // toastState lives in the MessageCodes singleton and is shared process-wide. For example,
        // with a stored value of 100, a message created at 150 is shown and 150 is stored; a
        // repeat at 150 is discarded.
        if (notification.created > h.timestamp) {
            presenter.view.showToast(presenter.getFormattedString(R.string.message_board_notification, notification.body))
            h.timestamp = notification.created

        } else {
            (presenter.tracker as TrackerImpl).logSilently("MapPresenter", "Discarding message board toast $notification")

        }
    }
}
