/*
 * Invoked with the route after a silent student reload. It only writes a silent success entry to
 * the map presenter's tracker.
 */
package app.presenter

import app.model.student.Route

class StudentsReloadedCallback(private val monitorPresenter: RouteMonitorPresenter) : (Route) -> Unit {

    override fun invoke(route: Route) {
        monitorPresenter.mapPresenter.tracker.logSilently(
                "MapMonitorAttendanceS", "Successfully reloaded students silently")
    }
}
