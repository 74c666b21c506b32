/*
 * Builds a settings screen whose rows open editors through the presenter's navigator and whose two
 * switches drive the password and fingerprint use cases. createPresenter takes shared objects from
 * AppContainer, builds three of the use cases itself and hands everything to
 * ConfigurationPresenter. The password and fingerprint rows only click their switch, so every
 * route to a change runs the same checked-change handler. The ScheduleView callbacks set switch
 * states or hide rows, and a changed switch fires its handler just as a tap would.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.viewbinding.ViewBinding

import com.prinora.school.navigator.BaseNavigatorImpl

import app.di.AppContainer
import com.prinora.school.navigator.contract.ScreenNavigator
import app.presenter.BasePresenter
import app.presenter.ConfigurationPresenter
import app.presenter.FingerprintPresenter
import app.presenter.ParentLoginCheckCallback
import app.route.contracts.ScheduleView
import app.ui.binding.ConfigurationBinding
import app.usecase.FingerprintEnabledUseCase
import app.usecase.SetFingerprintUseCase
import app.usecase.SetPasswordUseCase

class ConfigurationView : BaseFragment(), ScheduleView {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return ConfigurationBinding.inflate(inflater, container, false)
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        // Both casts throw if the host activity is null or does not implement ScreenNavigator.
        val screenNavigator = activity as ScreenNavigator
        // apply sets the executor on the new use case before it is returned, so the presenter
        // never gets one without an executor.
        val fingerprintEnabledUseCase = FingerprintEnabledUseCase(appContainer.provideUserController()).apply {
            setAppExecutor(appContainer.provideAppExecutor())
        }
        // Unlike the three use cases built here, this one comes ready from the container and gets
        // no executor in this method.
        val isUsePasswordEnabledUseCase = appContainer.provideIsUsePasswordEnabledUseCase()
        val setFingerprintUseCase = SetFingerprintUseCase(appContainer.provideUserController()).apply {
            setAppExecutor(appContainer.provideAppExecutor())
        }
        val setPasswordUseCase = SetPasswordUseCase(appContainer.provideUserController()).apply {
            setAppExecutor(appContainer.provideAppExecutor())
        }
        val havePendingNotificationsUseCase = appContainer.provideHavePendingNotificationsUseCase()
        // The value passed in this slot is the route repository itself.
        val refreshLastNotificationUseCase = appContainer.provideRouteRepository()
        // The arguments are positional, so their order must match the presenter constructor.
        return ConfigurationPresenter(
            this,
            screenNavigator,
            fingerprintEnabledUseCase,
            isUsePasswordEnabledUseCase,
            setFingerprintUseCase,
            setPasswordUseCase,
            havePendingNotificationsUseCase,
            refreshLastNotificationUseCase
        )
    }

    override fun setupListeners() {
        with(binding as ConfigurationBinding) {
            setClickAction(llConfigurationChangeName) {
                (presenter as ConfigurationPresenter).navigator.openNameEditor()
            }
            setClickAction(llConfigurationChangePhone) {
                (presenter as ConfigurationPresenter).navigator.openPhoneEditor()
            }
            setClickAction(llConfigurationChangePassword) {
                (presenter as ConfigurationPresenter).navigator.openChangePassword()
            }
            // performClick toggles the switch, so tapping the row behaves like tapping the switch
            // and fires onUsePasswordChecked.
            setClickAction(llConfigurationUsePassword) {
                sEnableUsePassword.performClick()
            }
            setClickAction(llConfigurationNotifications) {
                (presenter as ConfigurationPresenter).navigator.openNotificationSettings()
            }
            setClickAction(llConfigurationMapType) {
                (presenter as ConfigurationPresenter).navigator.openMapType()
            }
            setClickAction(llConfigurationFingerprint) {
                sEnableFingerprint.performClick()
            }
            // An OnCheckedChangeListener fires only when the state actually changes. For example,
            // refreshSchedule runs the password handler with true only if the switch was off.
            sEnableUsePassword.setOnCheckedChangeListener(this@ConfigurationView::onUsePasswordChecked)
            sEnableFingerprint.setOnCheckedChangeListener(this@ConfigurationView::onFingerprintChecked)
        }
    }

    override fun getScreenName(): String = "ConfigurationView"

    override fun refreshSchedule() {
        (binding as ConfigurationBinding).sEnableUsePassword.isChecked = true
    }

    override fun showScheduleError() {
        (binding as ConfigurationBinding).llConfigurationNotifications.visibility = View.GONE
    }

    override fun showScheduleEmpty() {
        (binding as ConfigurationBinding).llConfigurationFingerprint.visibility = View.GONE
    }

    /**
     * Setting this switch fires onFingerprintChecked if the state changes, so it can start the
     * fingerprint flow.
     */
    override fun showLoadingSchedule() {
        (binding as ConfigurationBinding).sEnableFingerprint.isChecked = true
    }

    override fun hideLoadingSchedule() {
        (binding as ConfigurationBinding).sEnableFingerprint.isChecked = false
    }

    /**
     * The use case gets the new state, and its result goes back to the presenter's onFingerprintOK
     * together with that same state.
     */
    private fun onUsePasswordChecked(button: CompoundButton, checked: Boolean) {
        val presenter = presenter as ConfigurationPresenter
        presenter.enableUsePasswordUseCase.execute(checked) { result ->
            presenter.onFingerprintOK(checked, result)
        }
    }

    private fun onFingerprintChecked(button: CompoundButton, checked: Boolean) {
        val presenter = presenter as ConfigurationPresenter
        val setFingerprintUseCase = presenter.enableFingerprintUseCase
        val analyticsTracker = presenter.tracker
        // This only works when the navigator is a BaseNavigatorImpl. Otherwise the cast throws
        // before the use case runs.
        val fragmentManager = (presenter.navigator as BaseNavigatorImpl).supportFragmentManager
        // The values are gathered before execute so the result lambda shows the dialog with them.
        // A new callback is made for each toggle.
        val parentLoginCheckCallback = ParentLoginCheckCallback(presenter)
        setFingerprintUseCase.execute(checked) { result ->
            FingerprintPresenter.FingerprintDialogs.show(
                analyticsTracker,
                checked,
                fragmentManager,
                setFingerprintUseCase,
                parentLoginCheckCallback,
                result
            )
        }
    }
}
