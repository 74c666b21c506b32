/*
 * Completes a message-board request: success reloads the messages, and failure is tracked and then
 * shown through the presenter's queue.
 */
package app.presenter

import app.core.callback.Callback
import app.di.TrackerImpl
import app.model.student.BoardMessage
import app.route.contracts.TripDetailView
import com.prinora.domain.exceptions.WolaException

class ErrorCallback(val presenter: MessageBoardPresenter) :
    Callback<BoardMessage?> {
    override fun onSuccess(response: BoardMessage?) {
        // The response value is ignored; only the reload flag matters.
        presenter.loadMessages(true)
    }

    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).trackException(exception)
        // The view work waits on the active queue instead of running inside the callback.
        presenter.activeQueue.queueTask {
            // A WolaException with code 10048 refreshes the trip detail instead of showing the
            // error.
            if (exception is WolaException
                && 10048 == exception.code
            ) {
                (presenter.view as TripDetailView).refreshTripDetail()
            } else {
                (presenter.view as TripDetailView).showError(exception)
            }
        }
    }
}
