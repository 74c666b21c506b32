/*
 * Predicate that is true for board messages sharing the given message's id.
 */
package app.parent.ui

import app.model.student.BoardMessage

class MessageIdPredicate(private val message: BoardMessage) : (BoardMessage) -> Boolean {
    override fun invoke(it: BoardMessage): Boolean = it.id == message.id
}
