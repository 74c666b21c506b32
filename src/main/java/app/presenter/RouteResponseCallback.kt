/*
 * Handles the result of saving a stop's attendance. On success it persists the stop as warned and
 * queues StopAttendanceSavedAction with the stop, the returned route, the dialog and the earlier
 * route. Errors go straight to the map presenter's onRouteError without queueing.
 */
package app.presenter

import app.core.callback.Callback
import app.dialog.AttendancesDialog
import app.model.student.RankedStop
import app.model.student.Route

class RouteResponseCallback(
    private val presenter: RouteMonitorPresenter,
    private val routeStopInfo: RankedStop,
    private val attendanceCache: AttendancesDialog,
    private val stopTracker: Route
) : Callback<Route> {

    override fun onSuccess(response: Route) {
        presenter.saveWarnedStop(routeStopInfo.id)

        val attendanceSavedAction = StopAttendanceSavedAction(presenter, routeStopInfo, response, attendanceCache, stopTracker)
        presenter.mapPresenter.activeQueue.queueTask(attendanceSavedAction)
    }

    override fun onError(exception: Exception) {
        presenter.mapPresenter.onRouteError(exception)
    }
}
