/*
 * Runs the monitor's attendance tabs and acts as the StopsDataSource the view binds to. bindView
 * fetches the selected route. onRouteFetched titles the tab by direction, rebuilds the in-memory
 * students list through loadRoute, and then requests a status check whose DirectionChangeCallback
 * may refetch. loadStops filters that list per tab, formatStop builds the stop text, and applyStop
 * sends one student's state to the server, calling abortStudentChange when that fails. Results
 * that touch the view are queued on activeQueue.
 */
package app.presenter

import app.attendance.AttendanceMapper
import app.attendance.StudentMutableAttendance
import app.core.callback.Callback
import app.model.student.Attendance.AttendanceState
import app.model.student.Direction
import app.model.student.Route
import com.prinora.school.navigator.contract.MonitorAttendancesTabsNavigator
import app.parent.ui.TabPagerAdapter.TabState
import app.route.contracts.RouteSearchPresenterView
import app.route.contracts.StopsDataSource
import app.usecase.GetCurrentUserUseCase
import app.usecase.GetRouteSelectedStatusUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.RouteAttendanceUseCase
import app.usecase.RouteAttendanceUseCase.StopRequestValues
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R

class MonitorAttendancesPresenter(
    view: RouteSearchPresenterView,
    navigator: MonitorAttendancesTabsNavigator,
    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
    havePendingNotifications: HasRoutesUseCase,
    internal val getLocalRouteSelectedUseCase: GetCurrentUserUseCase,
    private val studentMutableAttendanceMapper: AttendanceMapper,
    private val setStopStudentAttendancesUseCase: RouteAttendanceUseCase,
    internal val getRouteSelectedStatusUpdatedUseCase: GetRouteSelectedStatusUseCase
) : NotificationPresenter<RouteSearchPresenterView, MonitorAttendancesTabsNavigator>(
        view,
        navigator,
        refreshLastNotificationsUseCase,
        havePendingNotifications
    ), StopsDataSource {

    /**
     * Last loaded route; while null, formatStop returns "" and getSelection returns UNKNOWN.
     */
    private var route: Route? = null

    internal var loading = false

    /**
     * Starts with room for 40 and grows as needed; it is cleared and refilled on each loadRoute,
     * so a refetch replaces rather than appends.
     */
    private val students = ArrayList<StudentMutableAttendance>(40)

    internal fun loadRoute(route: Route) {

        this.route = route

        this.students.clear()
        val direction = route.direction

        route.studentList
            .sortedWith(StudentRouteComparator())
            .map {
                // Recorded attendance wins; otherwise an absence that applies to this route's
                // direction gives NOTIFIED, else ABSENT. Example: no attendance plus a matching
                // absence gives NOTIFIED.
                val state = when {
                    it.attendance != null -> it.attendance.state
                    it.absence?.appliesTo(direction) == true -> AttendanceState.NOTIFIED
                    else -> AttendanceState.ABSENT
                }
                StudentMutableAttendance(it, state)
            }.apply {
                this@MonitorAttendancesPresenter.students.addAll(this)
            }

        tracker.logSilently(TAG, "Unfiltered students loaded, requesting embedded refresh")
        // The presenter is rebound as data source only after the list is fully rebuilt.
        view.bindDataSource(this)
    }

    internal fun onRouteFetched(route: Route?) {
        activeQueue.queueTask {
            view.hideLoading()
            when {
                // A null route shows a generic error but still falls through to the status check
                // below.
                route == null -> view.showMessage(getString(R.string.error_generic))
                route.direction == Direction.PICK_UP -> {
                    view.showSearchQuery(getString(R.string.assistance_tab_on_bus))
                    loadRoute(route)
                }
                else -> {
                    view.showSearchQuery(getString(R.string.assistance_tab_dropped))
                    loadRoute(route)
                }
            }
            loading = false

            // Loading shown here is hidden by DirectionChangeCallback; if it reports a change, the
            // route is fetched again and this block runs once more.
            view.showLoading()
            getRouteSelectedStatusUpdatedUseCase.executeDefault(DirectionChangeCallback(this))
        }
    }

    override fun loadStops(tab: TabState): List<StudentMutableAttendance> {
        tracker.logSilently(TAG, "Providing data for $tab")

        val filtered = when (tab) {
            TabState.INBUS_DROPPED -> students.filter { it.mutableState === AttendanceState.PRESENT }
            TabState.ABSENT -> students.filter { it.mutableState === AttendanceState.ABSENT }
            TabState.NOTIFIED -> students.filter { it.mutableState === AttendanceState.NOTIFIED }
            else -> students
        }
        // A copy is returned so callers never hold the live students list, which the else branch
        // would otherwise hand out.
        return ArrayList(filtered)
    }

    override fun formatStop(student: StudentMutableAttendance): String {
        route?.run {
            // Only the first stop id is looked up. A match yields an address line with position2
            // and address, a newline, then the route id line; no match is logged and gives "".
            val slot = findSlotById(student.data.stopIds.getOrNull(0) ?: "")
            return if (slot != null) {
                getFormattedString(R.string.assistance_student_stop_address, slot.position2.toString(), slot.address) +
                        "\n" +
                        getFormattedString(R.string.assistance_student_route, routeId)
            } else {
                tracker.logErrorRemote(TAG, "Couldn't find stop id ${student.data.stopIds}")
                ""
            }
        }
        return ""
    }

    override fun getSelection(): Direction = route?.direction ?: Direction.UNKNOWN

    override fun applyStop(student: StudentMutableAttendance, newState: AttendanceState) {

        // The first stop id keys the request; with none, no request is made and abortStudentChange
        // runs at once.
        val studentId = student.data.stopIds.getOrNull(0)

        if (studentId != null) {

            val payload = studentMutableAttendanceMapper.toStudentAttendanceList(listOf(student))
            view.showLoading()

            setStopStudentAttendancesUseCase.run(
                StopRequestValues(studentId, false, payload),
                object : Callback<Route> {

                    override fun onSuccess(response: Route) {
                        activeQueue.queueTask(RouteUpdateAction(this@MonitorAttendancesPresenter, response))
                    }

                    override fun onError(exception: Exception) {
                        activeQueue.queueTask {
                            // Failures go through abortStudentChange before loading is hidden.
                            abortStudentChange(student, newState, exception)
                            view.hideLoading()
                        }
                    }
                }
            )
        } else {
            activeQueue.queueTask { abortStudentChange(student, newState, null) }
        }
    }

    /** A student tapped: offers to call the parent. */
    override fun removeStop(route: StudentMutableAttendance) {
        activeQueue.queueTask(ShowPhoneDialogAction(this, route))
    }

    override fun bindView() {
        subscribeNotifications()
        // Loading shown here is hidden when onRouteFetched runs its queued task.
        navigator.showBackButton()
        view.showLoading()
        getLocalRouteSelectedUseCase.run(null) {
            onRouteFetched(it)
        }
    }

    /**
     * Looks the student up in the list by data.id, sets its mutableState to the state passed in
     * and rebinds the view. It shows the given exception, or WolaException(10030) when there is
     * none. A student missing from the list shows WolaException(10029) instead.
     */
    private fun abortStudentChange(
        student: StudentMutableAttendance,
        oldState: AttendanceState,
        exception: java.lang.Exception?
    ) {
        students.firstOrNull { it.data.id == student.data.id }?.run {
            this.mutableState = oldState
            tracker.logSilently(TAG, "Aborted student change, requesting reload ")
            view.bindDataSource(this@MonitorAttendancesPresenter)
            view.showError(exception ?: WolaException(10030))
        } ?: run {
            view.showError(WolaException(10029))
        }
    }

    companion object {
        internal const val TAG = "MonitorAttendancesTabsP"
    }
}
