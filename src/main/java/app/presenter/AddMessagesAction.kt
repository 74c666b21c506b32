/*
 * Runs as a queued task that merges a fetched batch of board messages into the trip-detail
 * adapter. Stored entries that MessageIdPredicate matches for any incoming message are removed
 * first, so a re-fetched message is replaced instead of added twice.
 */
package app.presenter

import app.model.student.BoardMessage
import app.parent.ui.MessageIdPredicate

class AddMessagesAction(
        private val presenter : MessageBoardPresenter,
        private val messages: List<BoardMessage>,
        private val notify: Boolean
): () -> Unit {

    override fun invoke() {

        val adapter = presenter.view.getTripDetailState()

        messages.forEach {
            // Remove existing messages
            adapter.messages.removeAll(MessageIdPredicate(it))
        }

        adapter.messages.addAll(messages)
        adapter.messages.sort()
        adapter.notifyDataSetChanged()
        if(notify) {
            presenter.view.hideTripDetailLoading()
        }
    }
}
