package app.presenter

import app.dialog.AttendanceSheet
import app.util.showAttendanceSheet

/**
 * Hands the returned sheet to the view through the showAttendanceSheet extension.
 */
class HandleDialogResultAction(private val presenter: RouteMonitorPresenterImpl) : (AttendanceSheet) -> Unit {
    override operator fun invoke(it: AttendanceSheet) {
        presenter.view.showAttendanceSheet(it)
    }
}
