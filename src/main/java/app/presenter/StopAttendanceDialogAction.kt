/*
 * Opens the attendance dialog for one stop of a monitored route. It turns the stop's students into
 * attendance items sorted by SortKeyComparator, using the route's direction. It then collects the
 * ETA and leave-stop texts and wires the dialog callbacks to the monitor presenter. If the view
 * returns a dialog, it records the start time, tracks the stop view, and points map refreshes at
 * that dialog. If the view returns no dialog, it logs remotely and switches the refresher to a
 * no-op callback.
 */
package app.presenter

import com.prinora.school.R

import app.dialog.NoOpCallback
import app.model.student.RankedStop
import app.model.student.Route
import app.usecase.TrackStopViewUseCase

class StopAttendanceDialogAction(private val monitorPresenter: RouteMonitorPresenter, private val route: Route, private val monitorStop: RankedStop) : () -> Unit {

    override fun invoke() {
        val stopId = monitorStop.id
        // The sort runs before mapping, so the attendance list passed to the dialog and its
        // callbacks keeps that order.
        val attendances = route.getStudentsForStopId(stopId)
                .sortedWith(SortKeyComparator())
                .map { monitorPresenter.attendanceMapper.buildAttendanceFromState(it, route.direction) }
        val context = monitorPresenter.mapPresenter.getContext()
        val routeInfoHelper = monitorPresenter.mapPresenter.routeInfoHelper
        val etaText = routeInfoHelper.getEtaText(context, route, monitorStop)
        val leaveStopText = monitorPresenter.mapPresenter.getString(R.string.assistance_dialog_button_leave_stop)
        val everyoneChangedCallback = monitorPresenter.createAttendanceToggle(attendances)
        val attendanceCancelDialogCallback = AttendanceCancelDialogCallback(monitorPresenter, attendances, monitorStop)
        val showDialogAction = ShowDialogAction(monitorPresenter, route, monitorStop)
        val handleDialogResultAction = HandleDialogResultAction(monitorPresenter)
        val dialog = monitorPresenter.mapPresenter.view.createBooking(route.routeId,
                monitorStop.address,
                monitorStop.position2,
                etaText,
                attendanceCancelDialogCallback,
                leaveStopText,
                showDialogAction,
                handleDialogResultAction,
                attendances,
                route.direction,
                everyoneChangedCallback)
        when (dialog) {
            null -> {
                monitorPresenter.mapPresenter.tracker.logErrorRemote("MapMonitorAttendanceS",
                        "Could not show stop attendance modal dialog!")
                // With no dialog, the refresher gets a callback that does nothing.
                monitorPresenter.mapPresenter.mapInformationRefresher.setCallback(NoOpCallback)
            }
            else -> {
                monitorPresenter.startTime = System.currentTimeMillis()
                // The tracking request is sent without a result callback.
                monitorPresenter.updateStopTrackingUseCase.run(TrackStopViewUseCase.TrackStopRequest(System.currentTimeMillis(), monitorStop, 0L, null), null)
                // Later map refreshes go to RouteTextAction, which is built with this dialog, the
                // helper, the route and the stop.
                monitorPresenter.mapPresenter.mapInformationRefresher.setCallback(
                        RouteTextAction(dialog, routeInfoHelper, monitorPresenter, route, monitorStop))
            }
        }
    }
}
