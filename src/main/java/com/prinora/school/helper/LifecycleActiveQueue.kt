package com.prinora.school.helper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.core2.AnalyticsEvents
import app.helper.QueuedAction
import app.util.postAction

private const val LOG_TAG = "LifecycleActiveQueue"

/**
 * When attached to a lifecycle (activity/fragment) this class will monitor the activity
 * status and manage the life status of it
 */
class LifecycleActiveQueue : DefaultLifecycleObserver {
    // Private
    var logger: AnalyticsEvents? = null
    /**
     * After onDestroy this is null, which queueTask reads as a finished lifecycle.
     */
    private var pendingTasks: ArrayList<() -> Unit>? = ArrayList(2)
    private var slotTasks: HashMap<Int, () -> Unit>? = HashMap(4)
    var alive = false
    var logTag = ""

    override fun onResume(owner: LifecycleOwner) {
        alive = true
        // This throws if onResume arrives after onDestroy has nulled the list.
        val pending = pendingTasks!!
        // Queued tasks run in the order they were added.
        while (pending.size > 0) {
            logger?.logSilently(LOG_TAG, "$logTag Running queued task on resume")
            val task = pending.removeAt(0)
            QueuedAction(this, task, null).let { postAction(it) }
        }
        val slots = slotTasks!!
        // The keys are copied to an array so removing entries during the loop cannot throw
        // ConcurrentModificationException.
        for (slot in slots.keys.toIntArray()) {
            val task = slots.remove(slot) ?: continue
            logger?.logSilently(LOG_TAG, "$logTag Running slot task on resume")
            QueuedAction(this, task, slot).let { postAction(it) }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        val pending = pendingTasks!!
        if (pending.size > 0) {
            logger?.logErrorRemote(LOG_TAG, "$logTag Uh oh, was destroyed with queued tasks")
        }
        // Tasks still queued at destroy are dropped without running, and only their presence is
        // logged.
        pending.clear()
        pendingTasks = null
        val slots = slotTasks!!
        if (slots.size > 0) {
            logger?.logErrorRemote(LOG_TAG, "$logTag Uh oh, was destroyed with ${slots.size} slot tasks")
        }
        slots.clear()
        slotTasks = null
        owner.lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // From pause until the next resume, new tasks are held instead of run.
        alive = false
    }

    // Public
    fun queueTask(task: () -> Unit) = postAction {
        if (alive) {
            // If the lifecycle is active, then simply run it
            task()
        } else {
            // Queue it for later
            val pending = pendingTasks
            if (pending != null) {
                // Remember for next resume
                logger?.logSilently(LOG_TAG, "$logTag Queuing task for later due to not being alive")
                pending.add(task)
            } else {
                // Beware, may never run
                logger?.logSilently(LOG_TAG, "$logTag Can't queue task, activity lifecycle already finished!")
            }
        }
    }

    /**
     * Queues the task after the delay.
     */
    fun postDelayed(seconds: Int, task: () -> Unit) = app.util.postDelayed(seconds * 1000L) { queueTask(task) }

    /**
     * Only a single task can be in each slot
     */
    fun slotTask(slot: Int, task: () -> Unit) = postAction {
        if (alive) {
            // If the lifecycle is active, then simply run it
            task()
        } else {
            // Queue it for later
            val pending = slotTasks
            if (pending != null) {
                // Remember for next resume
                logger?.logDebug(LOG_TAG, "$logTag 510.Slotting ($slot) task for later due to not being alive")
                // A later task for the same slot replaces the earlier one, and only the newest
                // runs on resume.
                pending[slot] = task
            } else {
                // Beware, may never run
                logger?.logDebug(LOG_TAG, "$logTag 510.Can't slot $slot, activity lifecycle already finished!")
            }
        }
    }
}
