/*
 * Holds everything needed to recompute one stop's ETA text: the helper builds it from the map
 * presenter's context, the route and the stop, and the dialog receives the result.
 */
package app.presenter

import app.dialog.AttendancesDialog
import app.helper.EstimationsHelper
import app.model.student.RankedStop
import app.model.student.Route

/**
 * Run on each map refresh while a stop's attendance dialog is open: shows the stop's arrival
 * estimation again.
 */
class RouteTextAction(
    private val dialog: AttendancesDialog,
    private val routeInfoHelper: EstimationsHelper,
    private val presenter: RouteMonitorPresenter,
    private val route: Route,
    private val stop: RankedStop
) : () -> Unit {
    override fun invoke() {
        dialog.setArrivalEstimation(routeInfoHelper.getEtaText(presenter.mapPresenter.getContext(), route, stop))
    }
}
