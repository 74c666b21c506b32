/*
 * Runs a refresh callback on the main thread while a lifecycle is resumed. Resume calls the
 * callback at once and posts a refresh after 20,000 ms; each timed refresh calls it again and
 * posts the next one, which forms a loop. Pause removes any pending post, and destroy unregisters
 * the observer and drops the callback. setCallback also runs the new callback at once and starts
 * the timer.
 */
package com.prinora.school.component

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Refreshes map data on the following conditions:
 * - Immediately while resuming
 * - Every 20 seconds after resuming
 */
class MapInformationRefresher(lifecycle: Lifecycle) : DefaultLifecycleObserver {
    // Private
    private val handler: Handler 
    var callback: (() -> Unit)? = null
        private set

    // Timertask
    private fun onRefreshTimeout() {
        callback?.invoke()
        // Rescheduling from inside the timeout is what makes the refresh repeat every 20 seconds.
        scheduleRefresh()
    }

    override fun onResume(owner: LifecycleOwner) {
        callback?.invoke()
        scheduleRefresh()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        callback = null
    }

    override fun onPause(owner: LifecycleOwner) {
        // Passing null removes every post on this handler, which stops the loop until the next
        // resume.
        handler.removeCallbacksAndMessages(null)
    }

    // Public
    init {
        handler = Handler(Looper.getMainLooper())
        lifecycle.addObserver(this)
    }

    fun scheduleRefresh() {
        // Clearing first keeps at most one refresh pending, even when scheduleRefresh is called
        // several times in a row.
        handler.removeCallbacksAndMessages(null)
        // Ignore if no callback available
        if (callback == null) return
        handler.postDelayed({ onRefreshTimeout() }, 20000)
    }

    fun setCallback(callback: (() -> Unit)) {
        // Run right away
        callback()
        // Save
        this.callback = callback
        // Starts the timer without checking the lifecycle state, so a callback set while paused
        // still fires every 20 s until the next pause.
        scheduleRefresh()
    }
}
