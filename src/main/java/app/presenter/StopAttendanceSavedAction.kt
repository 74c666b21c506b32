/*
 * Runs once a stop's attendances are saved. The stop is closed in the monitor, loading ends, the
 * map presenter takes route r, and the dialog refreshes before the reload check.
 */
package app.presenter

import app.model.student.Route
import app.model.student.RankedStop
import app.dialog.AttendancesDialog

/**
 * r becomes the map's route, while route only supplies the visited-stop count below.
 */
class StopAttendanceSavedAction(private val presenter: RouteMonitorPresenter, private val s: RankedStop, private val r: Route, private val dialog: AttendancesDialog, private val route: Route): () -> Unit {
    override fun invoke() {
        presenter.closeMonitorStop(s, true)
        presenter.mapPresenter.view.hideLoading()
        presenter.mapPresenter.route = r
        dialog.refresh()
        // When the number of visited stops in route equals the stop's position2, the user is
        // reloaded and passed to onRouteLoaded.
        if (route.visitedStops().size == s.position2) {
            presenter.mapPresenter.getUserUseCase.run(null) { presenter.mapPresenter.onRouteLoaded(it) }
        }
    }

}
