package com.prinora.school.helper

import app.core2.AnalyticsEvents
import app.core.callback.Callback
import app.model.student.NotificationRouteState
import app.usecase.MonitorRouteUseCase
import app.di.AppContainer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Takes care of refreshing a listener on the recently visited bus stop whenever such a change occurs
 */
class RecentlyVisitedBusStopRefresher: DefaultLifecycleObserver {

    /**
     * All three dependencies come from the shared AppContainer at construction, so the container
     * must be ready before this object is created.
     */
    private val tracker: AnalyticsEvents
    val changeNotifier: MonitorRouteUseCase

    init {
        val container = AppContainer.getInstance()
        tracker = container.provideTracker()
        changeNotifier = container.provideMonitorRouteUseCase()
    }

    // Last bus stop visited by student
    var lastStopVisited: String = ""
        private set
    // Function to be executed when listener of bus stop must be updated
    var refreshListener: (() -> Unit)? = null
    // Whether a change of bus stop should refresh the listener
    var listening = false

    override fun onResume(owner: LifecycleOwner) {
        // The request made here with true is paired with the same kind of request made with false
        // in e, so the two must stay matched.
        changeNotifier.requestChange(
            MonitorRouteUseCase.ChangeKind.ANY_CHANGE,
            true,
            object: Callback<NotificationRouteState> {
                override fun onSuccess(result: NotificationRouteState) {
                    tracker.logSilently(TAG, "change for $result")
                    // Every successful report passes through the change check, so repeated reports
                    // of the same stop only log.
                    updateLastStopVisited(result.lastStopVisited)
                }
                // On error the stored stop is left unchanged and the listener is not refreshed.
                override fun onError(error: Exception) {
                    tracker.trackException(error)
                    tracker.logErrorRemote(TAG, "Ignoring UI less error")
                }
            }
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Stop observing the owner's lifecycle
        owner.lifecycle.removeObserver(this)
    }

    override fun onPause(owner: LifecycleOwner) {
        // Release route change requests
        changeNotifier.requestChange(MonitorRouteUseCase.ChangeKind.ANY_CHANGE, false)
    }

    // Updates last bus stop visited and, if it changed while listening, refreshes the bus stop listener
    fun updateLastStopVisited(lastStopVisited: String) {
        val didChange = this.lastStopVisited != lastStopVisited
        // The stored stop is replaced even while not listening, so once listening is turned on
        // only stops differing from the latest one seen trigger a refresh.
        this.lastStopVisited = lastStopVisited
        if (didChange) {
            if (listening) {
                tracker.logSilently(TAG, "Recently visited bus stop is now $lastStopVisited, refreshing listener")
                // Runs only on an actual change while listening; a null listener is skipped.
                refreshListener?.invoke()
            }
            else tracker.logSilently(TAG, "Recently visited bus stop is now $lastStopVisited")
        }
        else tracker.logSilently(TAG, "Recently visited bus stop did not change ($lastStopVisited)")
    }

    companion object {
        private const val TAG = "RecentlyVisitedBusStopR"
    }

}
