/*
 * A screen for one route, passed in through the fragment arguments, where the user picks which of
 * five trip notifications to receive. The checkbox and button fields are filled in onBindViews, so
 * they can only be used after that call. The presenter sets the boxes through setCheckedStates and
 * reads them back through the is...Checked methods. Pressing Continue packs the current box states
 * and the route id into TripFlags and passes them to ConfigureRouteUseCase, with a
 * LoadRoutesCallback bound to the presenter.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import app.model.student.Route
import app.model.student.TripFlags
import com.prinora.school.R
import com.prinora.school.component.StyledCheckBox
import com.prinora.school.databinding.ViewSelectNotificationBinding
import com.prinora.school.navigator.contract.NotificationsIconBaseNavigator
import app.data.ServiceBundle
import app.di.AppContainer
import app.presenter.BasePresenter
import app.presenter.LoadRoutesCallback
import app.presenter.NotificationSettingsPresenter
import app.route.contracts.SelectNotificationViewContract
import app.usecase.ConfigureRouteUseCase

/**
 * Notifications the user wants to receive
 */
class SelectNotificationView : BaseFragment(), SelectNotificationViewContract {
    /**
     * Read on every access; the !! throws if the fragment has no arguments, and the cast throws if
     * no Route is stored under that key.
     */
    override val route: Route
        get() = arguments!!.get("route_selected") as Route

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewSelectNotificationBinding {
        return ViewSelectNotificationBinding.inflate(inflater, parent, false)
    }

    /**
     * Each lateinit field throws if it is used before onBindViews has assigned it.
     */
    lateinit var mCbLeaveSchool: StyledCheckBox
    lateinit var mCbTenMinutes: StyledCheckBox
    lateinit var mCbFiveMinutes: StyledCheckBox
    lateinit var mCbArriveBusStop: StyledCheckBox
    lateinit var mCbArriveSchool: StyledCheckBox
    lateinit var mBtnContinue: Button
    lateinit var mIvShadow: ImageView
    override fun onBindViews(view: View) {
        mIvShadow = view.findViewById(R.id.ivShadow)
        mCbLeaveSchool = view.findViewById(R.id.cbLeaveSchool)
        mCbTenMinutes = view.findViewById(R.id.cbTenMinutes)
        mCbFiveMinutes = view.findViewById(R.id.cbFiveMinutes)
        mCbArriveBusStop = view.findViewById(R.id.cbArriveBusStop)
        mCbArriveSchool = view.findViewById(R.id.cbArriveSchool)
        mBtnContinue = view.findViewById(R.id.btnContinue)
    }

    /**
     * Builds ConfigureRouteUseCase from a ServiceBundle of the container's use cases and
     * notification DAO, plus the route controller, and injects it before the presenter receives it
     * as saveSettings.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        val container = AppContainer.getInstance()

        val navigator = activity as NotificationsIconBaseNavigator

        val useCases = container.useCases
        val notificationDao = container.database.notificationDao
        val serviceBundle = ServiceBundle(useCases, notificationDao)
        val controller = container.provideRouteController2()
        val configureRouteUseCase = ConfigureRouteUseCase(serviceBundle, controller)
        container.injectDependencies(configureRouteUseCase)

        val setRouteSelectedUseCase = container.provideSetRouteSelectedUseCase()
        return NotificationSettingsPresenter(
            view = this,
            navigator = navigator,
            saveSettings = configureRouteUseCase,
            setRouteSelectedUseCase = setRouteSelectedUseCase,
            havePendingNotifications = container.provideHavePendingNotificationsUseCase(),
            refreshLastNotificationsUseCase = container.provideRouteRepository(),
        )
    }

    override fun setupListeners() {
        // Inside apply, navigator, saveSettings, mRouteSelected and view all refer to the
        // presenter, and `this` passed to LoadRoutesCallback is the presenter, not the fragment.
        mBtnContinue.setClickAction {
            getPresenter<NotificationSettingsPresenter>().apply {
                // The keyboard is hidden before the save starts.
                navigator.hideKeyboard()
                // TripFlags takes its flags by position: route id, leave school, five minutes,
                // ten minutes, arrive at bus stop, arrive at school. Swapping two arguments still
                // compiles but stores the wrong setting.
                saveSettings.configureRoute(TripFlags(
                    mRouteSelected.id,
                    view.isLeaveSchoolChecked(),
                    view.isFiveMinutesChecked(),
                    view.isTenMinutesChecked(),
                    view.isArriveBusStopChecked(),
                    view.isArriveSchoolChecked(),
                ), LoadRoutesCallback(this))
            }
        }
    }

    /**
     * Each is...Checked getter reads the live box, so Continue captures whatever is ticked at the
     * moment of the click.
     */
    override fun isLeaveSchoolChecked(): Boolean {
        return mCbLeaveSchool.isChecked
    }

    override fun isArriveSchoolChecked(): Boolean {
        return mCbArriveSchool.isChecked
    }

    override fun isArriveBusStopChecked(): Boolean {
        return mCbArriveBusStop.isChecked
    }

    override fun isFiveMinutesChecked(): Boolean {
        return mCbFiveMinutes.isChecked
    }

    override fun isTenMinutesChecked(): Boolean {
        return mCbTenMinutes.isChecked
    }

    override fun setButtonText(text: String) {
        mBtnContinue.text = text
    }

    override fun showShadow() {
        mIvShadow.visibility = View.VISIBLE
    }

    /**
     * The parameter order here (arrive school, leave school, arrive bus stop, five, ten) differs
     * from the TripFlags order used in setupListeners; positional callers must follow this order,
     * or use named arguments.
     */
    override fun setCheckedStates(
        arriveSchool: Boolean,
        leaveSchool: Boolean,
        arriveBusStop: Boolean,
        fiveMinutes: Boolean,
        tenMinutes: Boolean
    ) {
        mCbArriveSchool.isChecked = arriveSchool
        mCbLeaveSchool.isChecked = leaveSchool
        mCbArriveBusStop.isChecked = arriveBusStop
        mCbFiveMinutes.isChecked = fiveMinutes
        mCbTenMinutes.isChecked = tenMinutes
    }

    override fun getScreenName(): String {
        return "SelectNotificationView"
    }
}
