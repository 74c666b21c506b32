package app.presenter

import app.model.student.BoardMessage
import app.parent.ui.MessageIdFilter

class ShowMessageAction(
    private val presenter: MessageBoardPresenter,
    private val message: BoardMessage
) : () -> Unit {

    override fun invoke() {
        val state = presenter.view.getTripDetailState()

        val messages = state.messages
        messages.removeAll(MessageIdFilter(message))
        // The new message is added after removeAll runs with a filter for it.
        messages.add(message)
        messages.sort()
        // The adapter is notified once, after all list edits.
        state.notifyDataSetChanged()

        // Loading and the trip detail close only after the list is updated.
        presenter.view.hideLoading()
        presenter.view.closeTripDetail()
        presenter.view.hideTripDetailLoading()
    }
}
