package app.presenter

import java.util.TimerTask

/**
 * A repeated task that tracks changes of the presenter's orphaned route state 
 * while monitoring.
 */
internal class MapRefreshTask(private val owner: MapPresenter) : TimerTask() {

    override fun run() {
        val lastOnlineState = owner.state.lastOnlineState
        val isOrphaned = owner.isRouteOrphaned()
        // While monitoring with a known previous state, only a change is shown; otherwise the
        // current state is simply recorded as the baseline.
        if (owner.state.isMonitoring && lastOnlineState != null) {
            // if the state has changed then show the updated situation
            if (lastOnlineState != isOrphaned) {
                // remember the new state to track further changes
                owner.state.lastOnlineState = isOrphaned
                // run() executes on the Timer's thread; the view work is handed to the queue
                // instead.
                owner.activeQueue.slotTask(10, ShowLocationAction(owner))
            }
        } else {
            // remember the new state to track further changes
            owner.state.lastOnlineState = isOrphaned
        }
    }

}
