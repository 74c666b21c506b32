/*
 * Binds the settings screen and reflects the stored fingerprint and password options on the view.
 * bindView subscribes to notifications, shows the back button and marks monitors with
 * showScheduleError. It queries the fingerprint setting only when the device can support
 * fingerprint login, and always queries the password setting. Each query result reaches a private
 * callback that changes the view only when the value is true. onFingerprintOK can force
 * fingerprint off through enableFingerprintUseCase; the follow-up log and view change then run on
 * the active queue.
 */
package app.presenter

import android.content.Context
import app.di.TrackerImpl
import app.model.student.Person
import app.route.contracts.ScheduleView
import app.usecase.SetFingerprintUseCase
import app.usecase.SetPasswordUseCase
import app.usecase.FingerprintEnabledUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.IsLoggedInUseCase
import app.usecase.RefreshLastNotificationUseCase
import com.prinora.school.navigator.contract.ScreenNavigator
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import com.prinora.school.navigator.BaseNavigatorImpl

class ConfigurationPresenter(
    view: ScheduleView,
    navigator: ScreenNavigator,
    val isFingerprintEnabledUseCase: FingerprintEnabledUseCase,
    val isUsePasswordEnabledUseCase: IsLoggedInUseCase,
    val enableFingerprintUseCase: SetFingerprintUseCase,
    val enableUsePasswordUseCase: SetPasswordUseCase,
    havePendingNotifications: HasRoutesUseCase,
    refreshLastNotificationsUseCase: RefreshLastNotificationUseCase
) : NotificationPresenter<ScheduleView, ScreenNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {


    override fun bindView() {
        subscribeNotifications()
        navigator.showBackButton()

        if (userRole == Person.Role.MONITOR) {
            view.showScheduleError()
        }

        // FingerprintManager exists only from API 23 (M). Older devices, like devices with no
        // detected hardware, get showScheduleEmpty instead of a fingerprint query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The nullable cast sends a missing system service to the else branch. The navigator
            // must be a BaseNavigatorImpl to provide getSystemService.
            val manager =
                (navigator as BaseNavigatorImpl).getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager?
            if (manager != null && manager.isHardwareDetected) {
                isFingerprintEnabledUseCase.run(null) { onFingerprintEnabled(it) }
            } else {
                view.showScheduleEmpty()
            }
        } else {
            view.showScheduleEmpty()
        }
        // Runs on every path, whatever the fingerprint branch did.
        isUsePasswordEnabledUseCase.run(null) { onUsePasswordEnabled(it) }
    }

    private fun onFingerprintEnabled(enable: Boolean) {
        if (enable) {
            view.showLoadingSchedule()
        }
    }

    private fun onUsePasswordEnabled(enabled: Boolean) {
        if (enabled) {
            view.refreshSchedule()
        }
    }

    // Parents may not keep fingerprint login enabled once it was turned off
    fun onFingerprintOK(enabled: Boolean, value: Void?) {
        if (!enabled && userRole == Person.Role.PARENTS) {
            enableFingerprintUseCase.execute(false) {
                onFingerprintOff(it)
            }
        }
    }

    private fun onFingerprintOff(v: Void?) {
        // The log and view change are queued on activeQueue, not made directly inside the use-case
        // callback.
        activeQueue.queueTask {
            (tracker as TrackerImpl).logSilently("ConfigurationPresenter", "Forced fingerprint to false")
            view.hideLoadingSchedule()
        }
    }



}
