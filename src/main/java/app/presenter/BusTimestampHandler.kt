package app.presenter

/**
 * Handles a new bus timestamp.
 */
internal class BusTimestampHandler(private val owner: MapPresenter) : (Long) -> Unit {

    override fun invoke(value: Long) {
        // Stored first, even when not monitoring, so the monitor interface always reads the latest
        // value.
        owner.state.timestamp = value
        // notify timestamp to monitor interface
        if (owner.state.isMonitoring) {
            owner.tracker.logSilently("MapPresenter", "Bus timestamp refreshing monitor interface")
            owner.activeQueue.slotTask(10, ShowLocationAction(owner))
        }
    }

}
