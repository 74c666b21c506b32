/*
 * Declares everything the route screen presenter can ask of its view: dialogs, toasts, warnings,
 * progress and refresh states, empty, offline and retry states, title and status text, and a few
 * queries such as isLoggedIn, isEditing, getPageIndex and getDistance. Actions that depend on the
 * user are passed in as lambdas, which the view is expected to invoke later. The filter and
 * booking dialogs both take a list of StudentMutableAttendance with a Direction, and report back
 * through per-dialog, per-attendance and filter-button callbacks.
 */
package app.route.contracts

import app.attendance.StudentMutableAttendance
import app.dialog.AttendancesDialog
import app.dialog.MapDialog
import app.model.student.Direction
import app.model.student.NotificationParent
import app.model.student.Route
import app.model.student.Student

interface RouteScreenView : BaseView {
    fun dismissDialog()

    fun showToast(message: String)

    fun setButtonsEnabled(state: Boolean)

    fun hideRetry()

    fun getPageIndex(): Int

    fun showReceipt(busModel: String, busNumber: String, totalPaid: String)

    fun showBookingDialog(message: String, from: String, to: String, state: Boolean, listener: () -> Unit)

    /**
     * singleStop defaults to false, so callers may leave it out; filterButtonListener may be null,
     * and when given it receives a Boolean plus the attendance list.
     */
    fun showFilterDialog(
        attendances: List<StudentMutableAttendance>,
        title: String,
        message: String,
        switchListener: (AttendancesDialog) -> Unit,
        dismissListener: (StudentMutableAttendance) -> Unit,
        direction: Direction,
        filterButtonListener: ((Boolean, List<StudentMutableAttendance>) -> Unit)?,
        singleStop: Boolean = false
    )

    fun confirmAction(withAction: () -> Unit)

    fun showWarning(message: String)

    /**
     * header and icon are Ints, while pageIdx is a Long, unlike the Int returned by getPageIndex.
     */
    fun showTripDetail(header: Int, icon: Int, pageIdx: Long, subTitle: String)

    fun showRouteNotStarted()

    fun showJourney(route: Route, students: List<Student>, listener: () -> Unit)

    fun showLoginPrompt()

    fun showSchedule(notification: NotificationParent)

    fun closeScreen()

    fun showMessage(message: String, positive: () -> Unit)

    fun isLoggedIn(): Boolean

    /**
     * Returns the AttendancesDialog it builds. Unlike showFilterDialog, filterButtonListener receives a
     * MutableList.
     */
    fun createBooking(
        message: String, btnText: String, actionType: Int, hint: String, textListener: (MapDialog) -> Unit, dismissText: String,
        listener: (AttendancesDialog) -> Unit, switchStateListener: (StudentMutableAttendance) -> Unit, attendances: List<StudentMutableAttendance>,
        direction: Direction, filterButtonListener: ((Boolean, List<StudentMutableAttendance>) -> Unit)?
    ): AttendancesDialog?

    fun showSuccess()

    fun showEmptyState()

    fun showPrompt(state: Boolean, prompt: String, listener: () -> Unit)

    fun showRouteMap()

    fun isEditing(): Boolean

    fun showException(exception: Exception)

    fun showOffline()

    fun hideProgress()

    fun showTitle(title: String)

    fun showSubtitle(subTitle: String)

    fun showStatus(status: String)

    fun setPopupVisible(visible: Boolean, listener: () -> Unit)

    fun showLoadingDialog()

    fun getDistance(): Double

    /**
     * Despite its name, title is a callback that takes no arguments, not a text.
     */
    fun showProgressMessage(message: String, title: () -> Unit)

    fun setLoading(state: Boolean)

    fun setRefreshing(state: Boolean)

    fun hideEmpty()

    fun hideOverlay()

    fun clearSelection()

    fun refreshList()

    fun showError(error: String)

    /**
     * secsLeft is passed as an Int alongside the message and the action callback.
     */
    fun showConfirm(message: String, secsLeft: Int, withAction: () -> Unit)

    fun animateVisibility(state: Boolean, listener: () -> Unit)

    fun showRetry()

    fun showEmpty()
}
