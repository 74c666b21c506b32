/*
 * Each run reads the stored trackedStopInfoList, updates or appends the entry of the request's
 * stop, and stores the whole list again.
 */
package app.usecase

import app.core.callback.Callback
import app.counter.Marker2
import app.model.student.RankedStop
import app.model.student.TrackedStopInformation

/**
 * Keeps how the supervisor uses each stop's attendance dialog: an opening (no action) counts it and notes the first
 * time; a closing adds the time it was open and the action that closed it.
 */
class TrackStopViewUseCase(private val sharedPreferencesHelper: Marker2) :
    UseCase<TrackStopViewUseCase.TrackStopRequest, Unit>() {

    enum class TrackAction(val label: String) { ACCEPT("accept"), CANCEL("cancel"), UNKNOWN("unknown") }

    class TrackStopRequest(val timestamp: Long, val stop: RankedStop, val trackingTime: Long, val action: TrackAction?) : RequestValues

    override fun execute(requestValues: TrackStopRequest, callback: Callback<Unit>) {
        val list = sharedPreferencesHelper.trackedStopInfoList.toMutableList()
        val index = list.indexOfFirst { it.stopId == requestValues.stop.id }
        // A stop seen for the first time starts with the request's timestamp, no opens and no
        // viewing time; the timestamps of later requests are never stored.
        val old = list.getOrNull(index) ?: TrackedStopInformation(requestValues.stop.id, requestValues.timestamp, 0, 0L, null)
        // Example: an entry with 2 opens and 3000 viewing time becomes 3 opens on an opening, or
        // 3000 + 1500 = 4500 and "cancel" on a CANCEL closing with trackingTime 1500.
        val new = if (requestValues.action == null) old.copy(openCount = old.openCount + 1)
        else old.copy(totalViewingTime = old.totalViewingTime + requestValues.trackingTime, lastAction = requestValues.action.label)
        if (index < 0) list.add(new) else list[index] = new
        sharedPreferencesHelper.trackedStopInfoList = list
        callback.onSuccess(Unit)
    }
}
