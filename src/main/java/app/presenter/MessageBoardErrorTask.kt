/*
 * Reacts to a message-board listener failure. A WolaException with code 10048 asks the user to
 * confirm FirebaseUidErrorAction; every other exception is only logged as debug.
 */
package app.presenter

import app.di.TrackerImpl
import com.prinora.domain.exceptions.WolaException

class MessageBoardErrorTask(
    private val exception: Exception,
    private val presenter: MapPresenter
): ()-> Unit {
    override fun invoke() {
        when(exception) {
            is WolaException -> {
                // Other WolaException codes fall through to the same debug log as non-Wola
                // exceptions.
                if (exception.code == 10048) {
                    presenter.view.confirmAction(FirebaseUidErrorAction(presenter))
                }
                else {
                    (presenter.tracker as TrackerImpl).logDebug("MapPresenter", "Silently ignoring parent message board listener")
                }
            }
            else -> {
                (presenter.tracker as TrackerImpl).logDebug("MapPresenter", "Silently ignoring parent message board listener")
            }
        }
    }
}
