package app.presenter

import app.model.student.BoardMessage
import app.parent.ui.MessageIdFilter
import d.c.b.e.a.e_2

class ShowMessageAction(
    private val presenter: MessageBoardPresenterImpl,
    private val message: BoardMessage
) : () -> Unit {

    override fun invoke() {
        val state = presenter.view.getTripDetailState()

        val messages = state.messages
        e_2.m1(messages, MessageIdFilter(message))
        // The new message is added after e_2.m1 runs with a filter for it.
        messages.add(message)
        e_2.y1(messages)
        // The adapter is notified once, after all list edits.
        state.notifyDataSetChanged()

        // Loading and the trip detail close only after the list is updated.
        presenter.view.hideLoading()
        presenter.view.closeTripDetail()
        presenter.view.hideTripDetailLoading()
    }
}
