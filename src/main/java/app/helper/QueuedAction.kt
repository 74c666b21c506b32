/*
 * Runs the callback at once while the queue is alive. Otherwise it hands the callback to the
 * queue, into the token's slot when a token is given, or as a plain queued task when there is
 * none.
 */
package app.helper

import com.prinora.school.helper.LifecycleActiveQueue

class QueuedAction(
        private val queue: LifecycleActiveQueue,
        private val callback: () -> Unit,
        private val token: Int?
) : () -> Unit {
    override fun invoke() {
        if (queue.alive) {
            callback()
        } else {
            if (token != null) {
                queue.slotTask(token, callback)
            } else {
                queue.queueTask(callback)
            }
        }
    }
}
