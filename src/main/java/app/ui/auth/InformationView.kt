/*
 * Builds a menu screen whose rows either open another screen through the navigator or start a
 * use-case check whose result goes back to MainPresenter2. The presenter is built from
 * AppContainer with this fragment as its view, and it reacts through the TripActionsView
 * callbacks. Here those callbacks show or hide rows, swap the notification and message-board
 * icons, or open dialogs. createBinding inflates and checks the layout, and onBindViews caches the
 * rows that the listeners and callbacks use. onPause turns off the message-board and route-state
 * updates, and onResume runs the board check for parents. The crash-and-log row asks for
 * confirmation, logs silently and then forces a crash.
 */
package app.ui.auth

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.prinora.school.R
import com.prinora.school.navigator.BaseNavigatorImpl
import app.util.forceCrash
import app.di.AppContainer
import app.dialog.CenteredDialog
import app.dialog.MapDialog
import app.dialog.ModalDialogFragment
import app.model.student.Person
import com.prinora.school.navigator.contract.ScreenNavigator
import app.presenter.BasePresenter
import app.presenter.MainPresenter2
import app.presenter.ShowRegisterAction
import app.route.contracts.TripActionsView
import app.ui.binding.ListDetailBinding
import app.usecase.RouteCountUseCase
import app.usecase.MonitorRouteUseCase
import app.usecase.RefreshRouteUseCase

/**
 * Every handler casts presenter to MainPresenter2, so createPresenter must keep returning that
 * type or the first click or lifecycle call throws ClassCastException.
 */
class InformationView : BaseFragment(), TripActionsView {
    private lateinit var routeInfoLayout: LinearLayout
    private lateinit var configurationLayout: LinearLayout
    private lateinit var notificationsLayout: LinearLayout
    private lateinit var changeRouteLayout: LinearLayout
    private lateinit var crashAndLogLayout: LinearLayout
    private lateinit var notificationIcon: AppCompatImageView
    private lateinit var messageBoardIcon: AppCompatImageView
    private lateinit var messageBoardLayout: LinearLayout
    private lateinit var changeAccountLayout: LinearLayout
    private lateinit var fatherAbsenceLayout: LinearLayout
    private lateinit var monitorAttendanceLayout: LinearLayout
    private lateinit var lostItemsLayout: LinearLayout
    /**
     * Holds the MapDialog opened by refreshTrip while it is showing, so repeated calls show at
     * most one; it is cleared only by that dialog's positive button.
     */
    private var pendingDialog: MapDialog? = null

    /**
     * The hosting activity must implement ScreenNavigator, or the cast throws when the presenter
     * is created.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        val navigator = activity as ScreenNavigator
        return MainPresenter2(
            this,
            navigator,
            appContainer.provideHavePendingNotificationsUseCase(),
            appContainer.provideCheckUserCannotChangeRouteUseCase(),
            appContainer.provideRouteRepository(),
            RouteCountUseCase(appContainer.provideRouteController()).also {
                // These two use cases are built here around the shared route controller, not taken
                // ready-made from the container, so each gets its executor or injected
                // dependencies before it is handed to the presenter.
                it.setAppExecutor(appContainer.provideAppExecutor())
            },
            appContainer.provideGetLocalStudentsUseCase(),
            appContainer.provideCheckRouteSelectedActiveDeviceUseCase(),
            appContainer.provideSubscribeMessagesUseCase(),
            appContainer.provideCheckLastSeenBoardMessagesUseCase(),
            RefreshRouteUseCase(appContainer.provideRouteController()).also { appContainer.injectDependencies(it) },
            appContainer.provideMonitorRouteUseCase()
        )
    }

    override fun getScreenName(): String = "InformationView"

    /**
     * Listeners and callbacks read these lateinit fields, so they throw
     * UninitializedPropertyAccessException if they run before this method.
     */
    override fun onBindViews(view: View) {
        routeInfoLayout = view.findViewById(R.id.llRouteInfo)
        configurationLayout = view.findViewById(R.id.llConfiguration)
        notificationsLayout = view.findViewById(R.id.llNotifications)
        changeRouteLayout = view.findViewById(R.id.llChangeRoute)
        crashAndLogLayout = view.findViewById(R.id.llCrashAndLog)
        notificationIcon = view.findViewById(R.id.ivNotificationIcon)
        messageBoardIcon = view.findViewById(R.id.ivMessageBoardIcon)
        messageBoardLayout = view.findViewById(R.id.llMessageBoard)
        changeAccountLayout = view.findViewById(R.id.llChangeAccount)
        fatherAbsenceLayout = view.findViewById(R.id.llFatherAbsence)
        monitorAttendanceLayout = view.findViewById(R.id.llMonitorAttendance)
        lostItemsLayout = view.findViewById(R.id.llLostItems)
    }

    /**
     * Inflates without attaching and checks every required child before building
     * ListDetailBinding; the root must be a ConstraintLayout or the cast fails.
     */
    override fun createBinding(inflater: LayoutInflater, viewRoot: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.view_information, viewRoot, false)

        // Fails with the resource name of the first view missing from the layout
        fun <T : View> findRequired(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val ivMessageBoardIcon = findRequired<AppCompatImageView>(R.id.ivMessageBoardIcon)
        val ivNotificationIcon = findRequired<AppCompatImageView>(R.id.ivNotificationIcon)
        val ivShadow = findRequired<ImageView>(R.id.ivShadow)
        val llChangeAccount = findRequired<LinearLayout>(R.id.llChangeAccount)
        val llChangeRoute = findRequired<LinearLayout>(R.id.llChangeRoute)
        val llConfiguration = findRequired<LinearLayout>(R.id.llConfiguration)
        val llCrashAndLog = findRequired<LinearLayout>(R.id.llCrashAndLog)
        val llFatherAbsence = findRequired<LinearLayout>(R.id.llFatherAbsence)
        val llLostItems = findRequired<LinearLayout>(R.id.llLostItems)
        val llMessageBoard = findRequired<LinearLayout>(R.id.llMessageBoard)
        val llMonitorAttendance = findRequired<LinearLayout>(R.id.llMonitorAttendance)
        val llNotifications = findRequired<LinearLayout>(R.id.llNotifications)
        val llRouteInfo = findRequired<LinearLayout>(R.id.llRouteInfo)
        val svContent = findRequired<NestedScrollView>(R.id.svContent)
        val tvTitle = findRequired<TextView>(R.id.tvTitle)

        return ListDetailBinding(
            view as ConstraintLayout,
            ivMessageBoardIcon,
            ivNotificationIcon,
            ivShadow,
            llChangeAccount,
            llChangeRoute,
            llConfiguration,
            llCrashAndLog,
            llFatherAbsence,
            llLostItems,
            llMessageBoard,
            llMonitorAttendance,
            llNotifications,
            llRouteInfo,
            svContent,
            tvTitle
        )
    }

    override fun setupListeners() {
        routeInfoLayout.setClickAction {
            (presenter as MainPresenter2).navigator.openRouteInfo()
        }

        configurationLayout.setClickAction {
            (presenter as MainPresenter2).navigator.openConfiguration()
        }

        notificationsLayout.setClickAction {
            (presenter as MainPresenter2).navigator.openNotifications()
        }

        // Changing route is gated: onUserChangeChecked receives the use case's answer, so this row
        // never navigates directly.
        changeRouteLayout.setClickAction {
            val mainPresenter = presenter as MainPresenter2
            mainPresenter.checkUserCannotChangeRouteUseCase.run(null) { value ->
                mainPresenter.onUserChangeChecked(value)
            }
        }

        // Goes through the view callback showTripLoading, which in this class opens the crash
        // confirmation dialog.
        crashAndLogLayout.setClickAction {
            (presenter as MainPresenter2).view.showTripLoading()
        }

        changeAccountLayout.setClickAction {
            (presenter as MainPresenter2).navigator.openChangeAccount()
        }

        messageBoardLayout.setClickAction {
            (presenter as MainPresenter2).navigator.openMessageBoard()
        }

        fatherAbsenceLayout.setClickAction {
            (presenter as MainPresenter2).navigator.openParentAbsences()
        }

        monitorAttendanceLayout.setClickAction {
            val mainPresenter = presenter as MainPresenter2
            // activeDeviceCheck runs first, and onActiveDeviceResult gets its value, so the row
            // acts only after the device check.
            mainPresenter.activeDeviceCheck.run(null) { value ->
                mainPresenter.onActiveDeviceResult(value)
            }
        }

        lostItemsLayout.setClickAction {
            (presenter as MainPresenter2).navigator.openLostItems()
        }
    }

    /**
     * Callers pass a context they have already checked for null; the dialog has a single OK
     * button.
     */
    fun showMessageDialog(context: Context, message: String) {
        val dialog = CenteredDialog(
            context,
            bodyText = message,
            positiveText = getString(R.string.common_ok)
        )
        dialog.show()
    }

    /**
     * Each callback from here down changes one row's visibility or one icon, or opens a dialog;
     * this one reveals the parent-absence row.
     */
    override fun showTripEmpty() {
        fatherAbsenceLayout.visibility = View.VISIBLE
    }

    override fun setTripChecked(isChecked: Boolean) {
        // For example, true picks ic_notification_active and false picks the plain
        // ic_notification.
        val icon = if (isChecked) R.drawable.ic_notification_active else R.drawable.ic_notification
        notificationIcon.setImageResource(icon)
    }

    override fun refreshTrip() {
        // The elvis run builds a dialog only when none is pending, so a second call while it is
        // open does nothing; context!! throws if the fragment is detached.
        pendingDialog ?: run {
            val dialog = MapDialog(context!!).apply {
                title = getString(R.string.error_firebase_null_uid)
                // Because the dialog cannot be cancelled, the user leaves it through a button;
                // only the positive one clears pendingDialog and opens the security check.
                setCancelable(false)
                positiveButtonText = getString(R.string.common_ok)
                listener = object : MapDialog.MapDialogListener {
                    override fun onPositive() {
                        pendingDialog = null
                        (presenter as MainPresenter2).navigator.openFirebaseSecurityCheck()
                    }

                    override fun onNegative() {
                    }
                }
                show()
            }
            // Stored after show(), so later calls find it pending.
            pendingDialog = dialog
        }
    }

    override fun confirmTrip() {
        changeRouteLayout.visibility = View.VISIBLE
    }

    override fun cancelTrip() {
        crashAndLogLayout.visibility = View.VISIBLE
    }

    override fun setTripEnabled(isEnabled: Boolean) {
        val icon = if (isEnabled) R.drawable.ic_message_board_menu_active else R.drawable.ic_message_board_menu
        messageBoardIcon.setImageResource(icon)
    }

    override fun onPause() {
        val mainPresenter = presenter as MainPresenter2
        // Both requests pass false, under the tag InformationPresenter and the ONLY_IS_ACTIVE
        // kind, and run before the base onPause.
        mainPresenter.messagesBoardSubscription.subscribe("InformationPresenter", false)
        mainPresenter.routeStateSubscription.requestChange(MonitorRouteUseCase.ChangeKind.ONLY_IS_ACTIVE, false)
        super.onPause()
    }

    override fun clearTrip() {
        // Returns without a dialog when the fragment is not attached.
        val context = context ?: return
        showMessageDialog(context, context.getString(R.string.other_monitor_is_controlling_attendances_device))
    }

    override fun hideTripActions() {
        notificationsLayout.visibility = View.GONE
    }

    override fun showTripError(username: String) {
        // Same null-context guard as clearTrip; the username is formatted into the string resource
        // for the body.
        val context = context ?: return
        showMessageDialog(
            context,
            context.getString(R.string.other_monitor_is_controlling_attendances_name, username)
        )
    }

    override fun showTripActions() {
        monitorAttendanceLayout.visibility = View.VISIBLE
    }

    override fun showTripLoading() {
        // Show confirmation dialog before crashing for crashlytics logging
        fragmentManager?.let { manager ->
            val dialog = ModalDialogFragment()
            val okText = getString(R.string.common_ok)
            // The listener is registered under Information, the same name given to setDialogArgs
            // below.
            setListener("Information", getListener("Information"))
            dialog.setDialogArgs(
                R.drawable.ic_generic_warning,
                "Confirma que quieres colgar la app para generar logs en crashlytics",
                buttonText = okText,
                name = "Information"
            )
            dialog.showIn(manager)
        }
    }

    override fun onResume() {
        super.onResume()
        val mainPresenter = presenter as MainPresenter2
        // Only users with the PARENTS role run the last-seen board check, and ShowRegisterAction,
        // built around the presenter, takes its result.
        if (mainPresenter.userRole == Person.Role.PARENTS) {
            mainPresenter.lastSeenBoardCheck.run(null) { value ->
                ShowRegisterAction(mainPresenter)(value)
            }
        }
    }

    /**
     * The name argument and the callback's string argument are ignored; the callback dismisses
     * first, logs through the tracker, then crashes through a navigator that must be a
     * BaseNavigatorImpl.
     */
    fun getListener(name: String): ((ModalDialogFragment, String) -> Unit) {
        return { dialog, _ ->
            dialog.dismiss()
            val mainPresenter = presenter as MainPresenter2
            mainPresenter.tracker.logSilently("InformationPresenter", "Crashing now for crashlytics forced log upload")
            (mainPresenter.navigator as BaseNavigatorImpl).forceCrash()
        }
    }
}
