package app.data

import app.core.callback.Callback
import app.helper.MementoHelperImpl
import app.model.student.BoardMessage
import app.model.student.BoardMessageId
import d.c.a.b.o.e_2

class RouteEventSuccessListener<TResult>(
        private val routeController: FirebaseController,
        private val callback: Callback<BoardMessage>,
        private val message: String,
        private val timestamp: Long,
        private val sourceName: String,
        private val statusText: String) : e_2<TResult> {

    /**
     * Events are resumed before the callback runs, so they resume even when building the message
     * fails.
     */
    override fun a(ignored: TResult) {
        val boardId = (ignored as BoardMessageId?)?.value
        (routeController.mementoHelper as MementoHelperImpl).resumeEvents()
        try {
            // A null result or id throws here. It is caught below, logged and tracked, and the
            // callback is never told.
            callback.onSuccess(BoardMessage(boardId!!, message, timestamp, sourceName, statusText, null))
        } catch (err: Exception) {
            routeController.tracker.logErrorRemote("FirebaseController", "catchExceptions code 15 for $err")
            routeController.tracker.trackException(err)
        }
    }
}
