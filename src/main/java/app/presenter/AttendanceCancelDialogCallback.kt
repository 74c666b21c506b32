/*
 * Runs when the attendance dialog for a stop is cancelled. It compares the dialog's selected
 * attendances with the original list. If anything differs, it asks for confirmation through a
 * dialog wired to DialogListener. Otherwise it closes the monitored stop and dismisses the dialog
 * at once.
 */
package app.presenter

import app.attendance.StudentMutableAttendance
import app.di.TrackerImpl
import app.dialog.AttendancesDialog
import app.dialog.MapDialog
import app.model.student.RankedStop
import app.route.contracts.RouteScreenView
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R

class AttendanceCancelDialogCallback(private val presenter: RouteMonitorPresenter,
                                     private val attendances: List<StudentMutableAttendance>,
                                     private val stop: RankedStop) : (MapDialog) -> Unit {
    override fun invoke(dialog: MapDialog) {
        var modified = false
        val mapPresenter = presenter.mapPresenter
        val selected = (dialog as AttendancesDialog).selectedAttendances!!
        // The lists are compared by position, so equal states in a different order count as
        // modified.
        if (attendances.size == selected.size) {
            modified = (attendances.indices)
                    .any { attendances[it].mutableState != selected[it].mutableState }
        } else {
            (mapPresenter.tracker as TrackerImpl).trackException(WolaException(10037))
            // A size mismatch is tracked as an exception and always treated as a change.
            modified = true
        }
        if (modified) {
            (mapPresenter.view as RouteScreenView).showConfirmDialog(
                    mapPresenter.getString(R.string.assistance_dialog_cancel_question),
                    mapPresenter.getString(R.string.assistance_dialog_cancel_positive),
                    mapPresenter.getString(R.string.assistance_dialog_cancel_negative),
                    DialogListener(presenter, stop, dialog))
        } else {
            presenter.closeMonitorStop(stop, false)
            dialog.dismissAnimated()
        }
    }
}
