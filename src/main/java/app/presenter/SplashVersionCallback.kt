/*
 * Handles the splash screen's server version response. On success, enforceUpdate compares the
 * entry for the user's role with the installed version code, and SplashEnterAppAction is its
 * listener. On failure, the version check is skipped: a warning is logged, ENTER_APP is tracked,
 * and the flow continues with the password-enabled check.
 */
package app.presenter

import android.util.Log
import com.prinora.school.navigator.BaseNavigatorImpl
import app.core.callback.Callback
import app.model.student.StopTimes
import com.prinora.school.BuildConfig

class SplashVersionCallback(private val presenter: SplashPresenter) : Callback<StopTimes> {

    override fun onSuccess(response: StopTimes) {
        val listener = SplashEnterAppAction(presenter)
        val appVersion = response.timesFor(presenter.userRole)
        presenter.appVersionHelper.enforceUpdate((presenter.navigator as BaseNavigatorImpl),
                appVersion, BuildConfig.VERSION_CODE, listener)
    }


    override fun onError(exception: Exception) {
        val logMessage = "Couldn't get server app version"
        Log.w("SplashPresenter", logMessage + ": " + exception.localizedMessage)
        presenter.tracker.trackEvent("ENTER_APP")
        presenter.isUsePasswordEnabledUseCase.run(null) { presenter.onPasswordEnabled(it) }
    }
}
