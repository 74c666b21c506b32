/*
 * Turns a successful Firestore task into a BoardMessage for the caller, after calling resumeEvents
 * on the controller's memento helper.
 */
package app.data

import app.core.callback.Callback
import app.helper.MementoHelperImpl
import app.model.student.BoardMessage
import app.model.student.BoardMessageId
import com.google.android.gms.tasks.OnSuccessListener

class RouteEventSuccessListener<TResult>(
        private val routeController: FirebaseControllerImpl,
        private val callback: Callback<BoardMessage>,
        private val message: String,
        private val timestamp: Long,
        private val sourceName: String,
        private val creatorName: String) : OnSuccessListener<TResult> {

    override fun onSuccess(ignored: TResult) {
        // Expects the task result to be a BoardMessageId, as DocumentCreateTransaction returns.
        val boardId = (ignored as BoardMessageId?)?.value
        (routeController.mementoHelper as MementoHelperImpl).resumeEvents()
        // A null id, or anything the callback throws, is caught here, logged remotely and tracked,
        // so it never reaches the task.
        try {
            callback.onSuccess(BoardMessage(BoardMessageId(boardId!!), message, timestamp, sourceName, creatorName))
        } catch (err: Exception) {
            routeController.tracker.logErrorRemote("FirebaseController", "catchExceptions code 15 for $err")
            routeController.tracker.trackException(err)
        }
    }
}
