/*
 * Coordinates a route monitor's attendance work on the map screen. It checks that a dialog's
 * attendances are all marked, routes on a route's active status, confirms pending absences and
 * builds the end-of-route attendance dialog. It also reports stop view durations. Two in-memory
 * sets of stop ids are filled from preferences by loadStopIds and grown by saveWarnedStop, and
 * every access to them locks on warnedStopIds. checkNextStop reads the warned set so that each
 * nearby stop triggers its refresh once. Work started from callbacks is posted on
 * mapPresenter.activeQueue, and the view is cast to RouteScreenView for screen-specific calls.
 */
package app.presenter

import android.location.Location
import app.attendance.AttendanceMapper
import app.attendance.StudentMutableAttendance
import app.counter.Marker2
import app.dialog.AttendancesDialog
import app.helper.DataSource
import app.model.student.Attendance
import app.model.student.Direction
import app.model.student.RankedStop
import app.model.student.Route
import app.net.PreferencesStore
import app.route.contracts.RouteScreenView
import app.usecase.CheckRouteActiveUseCase
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType.THIS_USER_SAME_DEVICE as TYPE_ACTIVE
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType.THIS_USER_OTHER_DEVICE as TYPE_DEACTIVATE
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType.OTHER_USER_ACTIVE as TYPE_ERROR_ALREADY_TAKEN
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType.ROUTE_NOT_ACTIVE as TYPE_ERROR_EXPIRED
import app.usecase.ConfirmAbsencesUseCase
import app.usecase.RouteAttendanceUseCase
import app.usecase.TrackStopViewUseCase
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R

class RouteMonitorPresenter(
    val mapPresenter: MapPresenter,
    private val polylineHelper: DataSource,
    val setStopAttendancesUseCase: RouteAttendanceUseCase,
    private val sharedPreferencesHelper: Marker2,
    val attendanceMapper: AttendanceMapper,
    val checkActiveDeviceUseCase: CheckRouteActiveUseCase,
    val updateStopTrackingUseCase: TrackStopViewUseCase,
    val confirmAbsencesUseCase: ConfirmAbsencesUseCase
) {

    /**
     * Start of the current stop view in epoch milliseconds. closeMonitorStop reports the current
     * time minus this value as the tracking duration.
     */
    var startTime: Long = 0

    /**
     * Stop ids already warned about, mirrored from preferences. This field is also the lock object
     * for both sets.
     */
    private val warnedStopIds = HashSet<String>(20)
    /**
     * Stop ids read from the refreshed-stops preference. Only loadStopIds writes it, under the
     * warnedStopIds lock.
     */
    private val refreshedStopIds = HashSet<String>(20)

    /**
     * Calls onSuccess when the dialog has no selection list, an empty one, or one in which every
     * item has a mutable state. Otherwise it shows the mark-all warning and scrolls to the first
     * unmarked item.
     */
    fun checkUnmarkedAttendances(info: AttendancesDialog, onSuccess: () -> Unit) {
        val selectedAttendances = info.selectedAttendances
        if (selectedAttendances != null) {
            val iterator = selectedAttendances.iterator()

            if (!iterator.hasNext()) {
                // Empty list, just let it through
                onSuccess()
                return
            }

            // i counts the items passed before the first null state, so it ends as that item's
            // index. For example, states [PRESENT, null, null] break the loop with i = 1.
            var i = 0
            while (true) {
                val array = iterator.next()

                if (array.mutableState == null) {
                    break
                }

                ++i
                if (!iterator.hasNext()) {
                    // If there are no empty items, just call onSuccess
                    onSuccess()
                    return
                }
            }

            // Warn that every attendance has to be marked
            val view = mapPresenter.view as RouteScreenView
            val string = mapPresenter.getString(R.string.assistance_dialog_check_mark_all_warning)
            view.showWarning(string)

            // The scroll runs on the presenter's active queue rather than inline, and i is the
            // position of the first unmarked item.
            mapPresenter.activeQueue.queueTask { info.scrollToPosition(i) }
        } else {
            onSuccess()
        }
    }

    /**
     * Same-device and expired statuses share one path. For an active route with a next stop,
     * pending absences are confirmed first and StopAttendanceDialogAction runs afterwards. Without
     * a next stop, or on an inactive route, the attendance list opens.
     */
    fun handleStudentRouteResult(route: Route, statusInfo: CheckRouteActiveUseCase.ActiveStatus) {
        when (statusInfo.type) {
            TYPE_ACTIVE -> {
                val nextStop = route.nextSlot()
                if (nextStop != null) {
                    if (route.active) {
                        val dismissAction = StopAttendanceDialogAction(this, route, nextStop)
                        confirmAbsencesForStudents(route, dismissAction)
                    } else {
                        mapPresenter.navigator.openAttendancesList()
                    }
                } else {
                    mapPresenter.navigator.openAttendancesList()
                }
            }
            // Another user holds the route, so the error shows the device name carried in the
            // status.
            TYPE_ERROR_ALREADY_TAKEN -> {
                val view = mapPresenter.view as RouteScreenView
                view.showError(statusInfo.deviceName)
            }
            // The same user is active on another device, so only the current selection is cleared.
            TYPE_DEACTIVATE -> {
                mapPresenter.view.clearSelection()
            }
            TYPE_ERROR_EXPIRED -> {
                val nextStop = route.nextSlot()

                if (nextStop != null) {
                    if (route.active) {
                        val dismissAction = StopAttendanceDialogAction(this, route, nextStop)
                        confirmAbsencesForStudents(route, dismissAction)
                    } else {
                        mapPresenter.navigator.openAttendancesList()
                    }
                } else {
                    mapPresenter.navigator.openAttendancesList()
                }
            }
        }
    }

    /**
     * Runs onDone at once when no student has an unconfirmed absence. Otherwise it shows those
     * students, and when the view calls back it queues SubmitRouteAction, which carries onDone to
     * continue the flow.
     */
    private fun confirmAbsencesForStudents(route: Route, onDone: () -> Unit) {
        // Only students with an absence whose confirmation is still null need confirming.
        val filteredStudents = route.studentList.filter { it.absence != null && it.absence.confirmation == null }
        if (filteredStudents.isEmpty()) {
            onDone()
            return
        }

        val view = mapPresenter.view as RouteScreenView
        view.showJourney(route, filteredStudents) {
            val handleAction = SubmitRouteAction(this, filteredStudents, route, onDone)
            mapPresenter.activeQueue.queueTask(handleAction)
        }
    }

    /**
     * Returns a select-all toggle only when at least one attendance lacks a state, and null
     * otherwise. Checking marks each unmarked student PRESENT and flags it as toggled. Unchecking
     * resets only flagged students, so states set by hand survive. For example, [PRESENT, null]
     * becomes [PRESENT, PRESENT] on check and goes back to [PRESENT, null] on uncheck.
     */
    fun createAttendanceToggle(attendances: List<StudentMutableAttendance>): ((Boolean, List<StudentMutableAttendance>) -> Unit)? {
        var i = 0

        if (attendances.isNotEmpty()) {
            val iterator = attendances.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().mutableState == null) {
                    ++i
                    // Guards against the count wrapping past Int.MAX_VALUE into a negative value.
                    if (i < 0 == true) {
                        throw ArithmeticException("Count overflow has happened.")
                    }
                }
            }
        }

        return if (i > 0) {
            ({ check: Boolean, students: List<StudentMutableAttendance> ->
                if (check) {
                    // Acts on the list passed when the toggle is invoked, not on the list counted
                    // above.
                    for (item in students) {
                        if (item.mutableState == null) {
                            item.mutableState = Attendance.AttendanceState.PRESENT
                            item.toggled = true
                        }
                    }
                } else {
                    for (item in students) {
                        if (item.toggled) {
                            item.mutableState = null
                            item.toggled = false
                        }
                    }
                }
            })
        } else {
            null
        }
    }

    /**
     * Reports a stop view with ACCEPT when isForUI is true and CANCEL otherwise. It includes the
     * milliseconds elapsed since startTime and passes no callback.
     */
    fun closeMonitorStop(monitorStop: RankedStop, isForUI: Boolean) {
        val accept = if (isForUI) TrackStopViewUseCase.TrackAction.ACCEPT else TrackStopViewUseCase.TrackAction.CANCEL
        val trackingTime = System.currentTimeMillis() - startTime
        updateStopTrackingUseCase.run(
            TrackStopViewUseCase.TrackStopRequest(System.currentTimeMillis(), monitorStop, trackingTime, accept),
            null
        )
    }

    /**
     * Stores the id in the warned-stops string set under route_data before adding it to memory.
     * loadStopIds reads the same set back through getWarnedStops, so after a reload the stop still
     * counts as warned.
     */
    fun saveWarnedStop(stopId: String) {
        val preferences = sharedPreferencesHelper as PreferencesStore
        val warnedStops = preferences.getWarnedStops()
        warnedStops.add(stopId)
        val editor = preferences.getEditor("route_data")
        editor.putStringSet("route_attendance_warned_stops", warnedStops).apply()

        synchronized(warnedStopIds) {
            warnedStopIds.add(stopId)
        }
    }

    /**
     * Near the next stop (within STOP_RADIUS_METERS) and not yet warned about it, the stop's
     * attendance is opened once.
     */
    fun checkNextStop(route: Route, latitude: Double, longitude: Double, accuracy: Float) {
        val nextStop = route.nextSlot() ?: return
        val distance = FloatArray(1)
        // distanceBetween writes the distance in meters into distance[0].
        Location.distanceBetween(latitude, longitude, nextStop.location.latitude, nextStop.location.longitude, distance)
        // The map notification is shown on every call, warned or not, with the accuracy truncated
        // to an Int.
        mapPresenter.showMapNotification(nextStop.position2, accuracy.toInt(), distance[0].toLong(), "next stop ${nextStop.id}")
        // The lock is held only for the lookup. For example, a fix 30 m from an unwarned stop
        // saves the warning and queues RouteRefreshAction. Later fixes skip that stop because its
        // id is now in the set.
        val warned = synchronized(warnedStopIds) { warnedStopIds.contains(nextStop.id) }
        if (distance[0] < STOP_RADIUS_METERS && !warned) {
            saveWarnedStop(nextStop.id)
            mapPresenter.activeQueue.queueTask(RouteRefreshAction(this, route))
        }
    }

    /**
     * Replaces both in-memory sets with the stored ids under one lock. checkNextStop takes the
     * same lock, so it never sees the warned set half filled.
     */
    fun loadStopIds() {
        val preferences = sharedPreferencesHelper as PreferencesStore
        val warnedStops = preferences.getWarnedStops()
        val refreshedStops = preferences.getStringSet("route_data", "route_attendance_refreshed_stops")

        synchronized(warnedStopIds) {
            warnedStopIds.clear()
            warnedStopIds.addAll(warnedStops)

            refreshedStopIds.clear()
            refreshedStopIds.addAll(refreshedStops)
        }
    }

    /**
     * An UNKNOWN direction shows a WolaException and never calls onSuccess.
     */
    fun confirmEndOfRoute(route: Route, onSuccess: () -> Unit) {
        if (route.direction == Direction.UNKNOWN) {
            mapPresenter.view.showException(WolaException(10038))
        } else {
            val nextStop = route.nextSlot()

            // The end dialog opens only when the next stop's position2 is at or beyond the
            // snapshot stop count and afterStopId names that stop. For example, with 5 snapshot
            // stops, a next stop at position2 5 whose id equals afterStopId qualifies. Every other
            // case calls onSuccess directly.
            if (nextStop != null && nextStop.position2 >= route.snapshotStops().size && route.afterStopId == nextStop.id) {
                // Pick-up routes sort with SortKeyComparator, map each student through
                // buildAttendance and finish through DialogActionHandler. Other directions use
                // StudentRouteComparator2, buildAttendanceFromState and
                // MonitorDialogCallbackHandler, and they pass an extra true flag. Both branches
                // give the dialog Direction.DROP_OFF.
                if (route.direction == Direction.PICK_UP) {
                    val array = route.studentList.sortedWith(SortKeyComparator())
                    // The dialog and its toggle work on this same mapped list, so toggling edits
                    // the copies shown.
                    val copy = ArrayList<StudentMutableAttendance>(array.size)
                    for (item in array) {
                        copy.add(attendanceMapper.buildAttendance(item, route.direction))
                    }

                    val title = mapPresenter.getString(R.string.assistance_dialog_check_end)
                    val button = mapPresenter.getString(R.string.assistance_dialog_check_button_end)
                    val onComplete = DialogActionHandler(this, onSuccess)
                    val showDialogAction = ShowResultAction(this)

                    val view = mapPresenter.view as RouteScreenView
                    view.showFilterDialog(
                        copy,
                        title,
                        button,
                        onComplete,
                        showDialogAction,
                        Direction.DROP_OFF,
                        createAttendanceToggle(copy)
                    )
                } else {
                    val array = route.studentList.sortedWith(StudentRouteComparator2())
                    val copy = ArrayList<StudentMutableAttendance>(array.size)
                    for (item in array) {
                        copy.add(attendanceMapper.buildAttendanceFromState(item, route.direction))
                    }

                    val title = mapPresenter.getString(R.string.assistance_dialog_check_end)
                    val button = mapPresenter.getString(R.string.assistance_dialog_check_button_end)
                    val onComplete = MonitorDialogCallbackHandler(this, onSuccess)
                    val showMessageAction = ShowAttendanceSheetAction(this)
                    val attendanceToggle = createAttendanceToggle(copy)

                    val view = mapPresenter.view as RouteScreenView
                    view.showFilterDialog(
                        copy,
                        title,
                        button,
                        onComplete,
                        showMessageAction,
                        Direction.DROP_OFF,
                        attendanceToggle,
                        true
                    )
                }
            } else {
                onSuccess()
            }
        }
    }

    companion object {
        /**
         * Radius in meters for checkNextStop. A fix must be strictly closer than this to count as
         * reaching the stop.
         */
        const val STOP_RADIUS_METERS = 50f
    }
}
