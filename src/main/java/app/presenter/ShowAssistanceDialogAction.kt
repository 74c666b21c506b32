/*
 * Builds one attendance entry per student on the route, in EntryComparator order, and opens the
 * filter dialog with those entries and a toggle created from them.
 */
package app.presenter

import com.prinora.school.R

import app.model.student.Direction
import app.model.student.Route

class ShowAssistanceDialogAction(
        private val p: RouteMonitorPresenter,
        private val r: Route,
        private val msgSent: () -> Unit
) : () -> Unit {
    override fun invoke() {
        val attendances = r
                .studentList
                .sortedWith(EntryComparator())
                .map { p.attendanceMapper.buildAttendance(it, r.direction) }
        // The dialog's direction is fixed to PICK_UP, while each attendance entry is built with
        // the route's own direction. Switches go to MonitorDialogCallbackHandler with msgSent, and
        // dismissal goes to ShowResultAction.
        p.mapPresenter.view.showFilterDialog(
                attendances = attendances,
                title = p.mapPresenter.getString(R.string.assistance_dialog_check_start),
                message = p.mapPresenter.getString(R.string.assistance_dialog_check_button_start),
                switchListener = MonitorDialogCallbackHandler(p, msgSent),
                dismissListener = ShowResultAction(p),
                direction = Direction.PICK_UP,
                filterButtonListener = p.createAttendanceToggle(attendances)
        )
    }
}
