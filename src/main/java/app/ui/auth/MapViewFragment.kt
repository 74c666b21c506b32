/*
 * Connects the main map screen to MapPresenter. Button clicks here call straight into the
 * presenter, and the presenter calls back through RouteScreenView to set texts, toggle buttons and
 * open dialogs. Every lifecycle step is forwarded to the embedded MapView, and once the map is
 * ready the presenter's marker helper takes over marker clicks and drags. Only one dialog is
 * tracked at a time, in stopDialog. The host activity must implement MapNavigator, because several
 * calls cast to it with as and throw otherwise.
 */
package app.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.attendance.StudentMutableAttendance
import app.dialog.AttendancesDialog
import app.dialog.ConfirmAbsencesDialog
import app.dialog.MapDialog
import app.model.student.Direction
import app.model.student.NotificationParent
import app.model.student.Route
import app.model.student.Student
import app.presenter.BasePresenter
import app.presenter.MapPresenter
import app.route.contracts.RouteScreenView
import app.ui.binding.MainScreenBinding
import com.google.android.gms.maps.GoogleMap
import com.prinora.school.R
import com.prinora.school.navigator.contract.MapNavigator

/**
 * The main map screen: the map, the stop dialogs, the monitor's online/offline button and the
 * way to the information screen.
 */
class MapViewFragment : BaseFragment(), RouteScreenView {

    /**
     * showDialog replaces this, dismissDialog clears it, and isEditing and clearSelection read it.
     */
    private var stopDialog: MapDialog? = null
    /**
     * Set by confirmAction; while it is non-null, the third button runs it instead of reloading
     * the route.
     */
    private var retryAction: (() -> Unit)? = null

    /**
     * Hard cast that throws if binding is null or is not a MainScreenBinding, which is why
     * onLowMemory and onSaveInstanceState use a safe cast instead.
     */
    private val mapBinding: MainScreenBinding
        get() = binding as MainScreenBinding

    private val mapPresenter: MapPresenter
        get() = getPresenter()

    override fun getScreenName(): String = SCREEN_NAME

    /**
     * A host activity that does not implement MapNavigator fails here with ClassCastException.
     */
    override fun createPresenter(): BasePresenter<*, *> = MapPresenter(this, activity as MapNavigator)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        MainScreenBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = mapBinding
        // MapView needs its own onCreate with the saved state before getMapAsync; the lifecycle
        // overrides below forward the rest of its lifecycle.
        binding.mapView.onCreate(savedInstanceState)
        binding.mapView.getMapAsync { map -> onMapReady(map) }
        binding.toolbarSection.btnSettings.setClickAction { (activity as MapNavigator).openInformation() }
        binding.toolbarSection.btnAttendances.setClickAction { (activity as MapNavigator).openAttendancesList() }
        // Does nothing until a stop is selected; an active stop is stopped and an inactive one is
        // started.
        binding.firstButton.setClickAction { mapPresenter.selectedStop?.let { if (it.active) mapPresenter.stopRoute() else mapPresenter.startRoute() } }
        // Skips the submit while the presenter has no route.
        binding.secondButton.setClickAction { mapPresenter.submitRoute(mapPresenter.route ?: return@setClickAction) }
        // invoke returns Unit, which is non-null, so reloadRoute runs only when no retryAction is
        // stored.
        binding.thirdButton.setClickAction { retryAction?.invoke() ?: mapPresenter.reloadRoute() }
        binding.actionButton.setClickAction { mapPresenter.fitMapBounds(true) }
        binding.buttonRow.visibility = if (mapPresenter.isMonitor) View.VISIBLE else View.GONE
        binding.toolbarSection.btnAttendances.visibility = if (mapPresenter.isMonitor) View.VISIBLE else View.GONE
        (activity as MapNavigator).requestLocationPermissions(mapPresenter)
    }

    /**
     * The marker helper gets the map before it is registered as the click and drag listener. The
     * bounds are fitted without animation only after the map has finished rendering, whereas the
     * action button fits them with animation.
     */
    private fun onMapReady(map: GoogleMap) {
        val markerHelper = mapPresenter.markerHelper
        markerHelper.map = map
        map.setOnMarkerClickListener(markerHelper)
        map.setOnMarkerDragListener(markerHelper)
        map.uiSettings.isMapToolbarEnabled = false
        mapPresenter.drawStopMarkers()
        mapPresenter.loadMapType()
        map.setOnMapLoadedCallback { mapPresenter.fitMapBounds(false) }
    }

    override fun onStart() {
        super.onStart()
        // The Maps SDK requires a MapView hosted in a fragment to receive each lifecycle step, so
        // every override forwards one.
        mapBinding.mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapBinding.mapView.onResume()
        mapPresenter.loadMapType()
    }

    override fun onPause() {
        // MapView pauses and stops before the fragment's own super call, the reverse of the order
        // used for start and resume.
        mapBinding.mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapBinding.mapView.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        // The MapView belongs to the view, so it is destroyed with the view and not with the
        // fragment.
        mapBinding.mapView.onDestroy()
        super.onDestroyView()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        (binding as? MainScreenBinding)?.mapView?.onLowMemory()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This state is saved into the same bundle that onViewCreated later passes to
        // mapView.onCreate.
        super.onSaveInstanceState(outState)
        (binding as? MainScreenBinding)?.mapView?.onSaveInstanceState(outState)
    }

    private fun showDialog(dialog: MapDialog) {
        // Dismissing the previous dialog first keeps at most one tracked dialog on screen.
        stopDialog?.dismiss()
        stopDialog = dialog
        dialog.show()
    }

    override fun dismissDialog() {
        stopDialog?.dismiss()
        stopDialog = null
    }

    override fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun setButtonsEnabled(state: Boolean) {
        mapBinding.firstButton.isEnabled = state
        mapBinding.secondButton.isEnabled = state
    }

    override fun hideRetry() {
        mapBinding.thirdButton.visibility = View.GONE
    }

    override fun getPageIndex(): Int = 0

    override fun showReceipt(busModel: String, busNumber: String, totalPaid: String) {
        // busModel becomes the title, and the status joins the other two values with a space; for
        // example "12" and "5.00" give "12 5.00".
        showTitle(busModel)
        showStatus("$busNumber $totalPaid")
    }

    override fun showBookingDialog(message: String, from: String, to: String, state: Boolean, listener: () -> Unit) {
        val dialog = MapDialog(requireContext())
        dialog.title = message
        dialog.content = from
        // message is the title and from is the body; only when state is true does the dialog get a
        // positive button labelled with to that runs listener. With false it only shows text.
        if (state) {
            dialog.positiveButtonText = to
            dialog.listener = object : MapDialog.MapDialogListener {
                override fun onPositive() = listener()

                override fun onNegative() {}
            }
        }
        showDialog(dialog)
    }

    override fun showFilterDialog(
        attendances: List<StudentMutableAttendance>, title: String, message: String, switchListener: (AttendancesDialog) -> Unit,
        dismissListener: (StudentMutableAttendance) -> Unit, direction: Direction,
        filterButtonListener: ((Boolean, List<StudentMutableAttendance>) -> Unit)?, singleStop: Boolean
    ) {
        // Adapts the caller's listener to the dialog's signature: a null checked value becomes
        // false, so (null, list) calls listener(false, list). Without a listener, no filter is
        // passed.
        val filter = filterButtonListener?.let { listener -> { checked: Boolean?, list: ArrayList<StudentMutableAttendance> -> listener(checked == true, list) } }
        showDialog(AttendancesDialog(requireContext(), direction, titlePrefix = title, singleStop = singleStop,
            positiveButtonText = message, positiveButtonAction = switchListener, students = attendances.toMutableList(),
            onChildToggleClick = dismissListener, filterButtonListener = filter))
    }

    override fun confirmAction(withAction: () -> Unit) {
        // The stored action runs on every press of the third button for as long as it is stored.
        retryAction = withAction
        showRetry()
    }

    override fun showWarning(message: String) = showToast(message)

    override fun showTripDetail(header: Int, icon: Int, pageIdx: Long, subTitle: String) {
        mapBinding.formSection.titleText.setText(header)
        showSubtitle(subTitle)
    }

    /** Called when the route has not started (RouteStateAction). */
    override fun showRouteNotStarted() {
        // Shows nothing while no route is loaded; the route id fills the string's placeholder.
        mapPresenter.route?.let { showStatus(getString(R.string.map_subtitle_route_not_started, it.routeId)) }
    }

    override fun showJourney(route: Route, students: List<Student>, listener: () -> Unit) {
        // The ViewModelProvider is scoped to this fragment, so the dialog's view models share the
        // fragment's lifetime.
        showDialog(ConfirmAbsencesDialog(requireContext(), ViewModelProvider(this), listener, route, students))
    }

    override fun showLoginPrompt() {
        mapBinding.firstButton.visibility = View.VISIBLE
    }

    override fun showSchedule(notification: NotificationParent) = showToast(notification.message)

    override fun closeScreen() {
        dismissDialog()
    }

    override fun showMessage(message: String, positive: () -> Unit) {
        showConfirmDialog(message, getString(R.string.common_settings), getString(R.string.common_cancel), object : app.route.contracts.BaseView.DialogCallback {
            override fun onPositive() = positive()

            override fun onNegative() {}
        })
    }

    override fun isLoggedIn(): Boolean = mapPresenter.route != null

    override fun createBooking(
        message: String, btnText: String, actionType: Int, hint: String, textListener: (MapDialog) -> Unit, dismissText: String,
        listener: (AttendancesDialog) -> Unit, switchStateListener: (StudentMutableAttendance) -> Unit, attendances: List<StudentMutableAttendance>,
        direction: Direction, filterButtonListener: ((Boolean, List<StudentMutableAttendance>) -> Unit)?
    ): AttendancesDialog? {
        // Returns null while the fragment is detached, before requireContext could throw.
        if (context == null) return null
        val filter = filterButtonListener?.let { toggle -> { checked: Boolean?, list: ArrayList<StudentMutableAttendance> -> toggle(checked == true, list) } }
        // actionType is passed as its decimal text; for example 2 becomes "2".
        val dialog = AttendancesDialog(requireContext(), direction, message, actionType.toString(), btnText, true, hint, textListener,
            dismissText, listener, attendances.toMutableList(), switchStateListener, false, filter)
        showDialog(dialog)
        return dialog
    }

    override fun showSuccess() = hideLoading()

    override fun showEmptyState() {
        showTitle(mapPresenter.route?.routeId ?: getString(R.string.route_label_no_route_associated))
    }

    override fun showPrompt(state: Boolean, prompt: String, listener: () -> Unit) {
        // With state false only a toast appears, and listener is never called.
        if (state) showMessage(prompt, listener) else showToast(prompt)
    }

    override fun showRouteMap() {
        mapBinding.container.visibility = View.VISIBLE
        mapPresenter.route?.let { showStatus(it.routeId) }
    }

    /**
     * False when no dialog is tracked, and also when the tracked one is no longer showing.
     */
    override fun isEditing(): Boolean = stopDialog?.isShowing == true

    override fun showException(exception: Exception) = showError(exception)

    override fun showOffline() {
        mapBinding.firstButton.setText(R.string.common_go_online)
    }

    override fun hideProgress() = hideLoading()

    override fun showTitle(title: String) {
        mapBinding.formSection.titleText.text = title
    }

    /** The label of the online/offline button (MapPresenter.onRouteStateChange). */
    override fun showSubtitle(subTitle: String) {
        mapBinding.firstButton.text = subTitle
    }

    override fun showStatus(status: String) {
        mapBinding.secondText.text = status
    }

    override fun setPopupVisible(visible: Boolean, listener: () -> Unit) = animateVisibility(visible, listener)

    override fun showLoadingDialog() = showLoading()

    override fun getDistance(): Double = mapPresenter.markerHelper.distanceMeters

    override fun showProgressMessage(message: String, title: () -> Unit) {
        showStatus(message)
        title()
    }

    override fun setLoading(state: Boolean) = if (state) showLoading() else hideLoading()

    override fun setRefreshing(state: Boolean) = setLoading(state)

    override fun hideEmpty() {
        mapBinding.outlineText.visibility = View.GONE
    }

    override fun hideOverlay() = hideEmpty()

    /**
     * An attendances dialog is cleared through its own dismissAndClear; any other tracked dialog,
     * or none, goes through dismissDialog.
     */
    override fun clearSelection() {
        (stopDialog as? AttendancesDialog)?.dismissAndClear() ?: dismissDialog()
    }

    /** Asks for the location permissions again. */
    override fun refreshList() {
        (activity as MapNavigator).requestLocationPermissions(mapPresenter)
    }

    override fun showError(error: String) = showToast(error)

    override fun showConfirm(message: String, secsLeft: Int, withAction: () -> Unit) {
        // secsLeft is passed to getString, so it must be a string resource id; it labels the
        // positive button.
        showConfirmDialog(message, getString(secsLeft), getString(R.string.common_cancel), object : app.route.contracts.BaseView.DialogCallback {
            override fun onPositive() = withAction()

            override fun onNegative() {}
        })
    }

    override fun animateVisibility(state: Boolean, listener: () -> Unit) {
        // Visibility switches at once, without animation, and listener then runs synchronously.
        mapBinding.formSection.root.visibility = if (state) View.VISIBLE else View.GONE
        listener()
    }

    override fun showRetry() {
        mapBinding.thirdButton.visibility = View.VISIBLE
    }

    override fun showEmpty() {
        mapBinding.outlineText.visibility = View.VISIBLE
    }

    /**
     * findMapViewFragment returns null when fl_container is empty or holds a different fragment
     * type.
     */
    companion object {
        const val SCREEN_NAME = "MapView"

        /** The map fragment the activity holds, if any. */
        fun findMapViewFragment(fragmentManager: FragmentManager): MapViewFragment? =
            fragmentManager.findFragmentById(R.id.fl_container) as? MapViewFragment
    }
}
