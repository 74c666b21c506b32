/*
 * Callback for the server's stop-times answer, used as a version check: the versions for the
 * presenter's user role go to appVersionHelper.enforceUpdate together with the app's build version
 * code and the navigator, which must be a BaseNavigatorImpl.
 */
package app.presenter

import android.util.Log
import app.core.callback.Callback
import app.model.student.StopTimes
import com.prinora.school.BuildConfig
import com.prinora.school.navigator.BaseNavigatorImpl

class SelectRouteVersionCallback(private val presenter: SelectRoutePresenter, private val onDone: () -> Unit) : Callback<StopTimes> {

    override fun onSuccess(response: StopTimes) {
        // The versions to compare are picked by the current user type.
        val versions = response.timesFor(presenter.userRole)
        // onDone is passed on, so when it runs after a successful lookup is left to enforceUpdate.
        presenter.appVersionHelper.enforceUpdate(presenter.navigator as BaseNavigatorImpl, versions, BuildConfig.VERSION_CODE, onDone)
    }

    override fun onError(exception: Exception) {
        // A failed lookup is only logged. onDone still runs, so the caller continues either way.
        Log.w("SelectRoutePresenter", "Couldn't get server app version: " + exception.localizedMessage)
        onDone()
    }
}
