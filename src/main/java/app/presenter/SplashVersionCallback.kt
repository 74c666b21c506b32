package app.presenter

import android.util.Log
import com.prinora.school.navigator.BaseNavigatorImpl
import app.core.callback.Callback
import app.model.student.Versions
import app.core2.AnalyticsEvents

/**
 * On success, enforceUpdate gets the server version for the current user type and decides the next
 * step through SplashVersionListener.
 */
class SplashVersionCallback(private val presenter: SplashPresenter) : Callback<Versions> {

    override fun onSuccess(response: Versions) {
        val listener = SplashVersionListener(presenter)
        val appVersion = response.getServerAppVersion(presenter.getUserType())
        presenter.appVersionHelper.enforceUpdate((presenter.navigator as BaseNavigatorImpl),
                appVersion, response.versionCode, listener)
    }


    /**
     * A failed version lookup is only logged. The app still records ENTER_APP and continues with
     * the login check.
     */
    override fun onError(exception: Exception) {
        val logMessage = "Couldn't get server app version"
        Log.w("SplashPresenter", logMessage + ": " + exception.localizedMessage)
        presenter.analyticsEvents.logEvent(AnalyticsEvents.Kind.ENTER_APP)
        presenter.checkLoginUseCase.execute(null) { presenter.onLoginChecked(it) }
    }
}
