/*
 * Serves as the Boolean result callback of the security check. It first runs the navigator's
 * recent-login use case, and when that reports back it finishes the screen: by returning, by
 * opening the map on success, or by opening route setup otherwise. The optional onSuccess runnable
 * is then handed to postAction whatever the check's outcome.
 */
package app.onboarding

import app.common.android.ext.navigation.navigateToRouteSetup
import app.common.android.ext.navigation.navigateToMap
import app.core.callback.ResultCallback
import app.util.postAction
import com.prinora.school.navigator.SecurityCheckNavigatorImpl

class SecurityCheckResultHandler(
    private val securityNavigator: SecurityCheckNavigatorImpl,
    private val onSuccess: Runnable?
) : ((Boolean) -> Unit) {

    override fun invoke(p1: Boolean) {
        securityNavigator.recentLoginUseCase.run(null, ResultCallback<Void> { v -> finishAndRunCallback(securityNavigator, p1, onSuccess, v) })
    }

    private companion object {
        private fun finishAndRunCallback(
            securityNavigator: SecurityCheckNavigatorImpl,
            success: Boolean,
            onSuccess: Runnable?,
            v: Void?
        ) {
            with(securityNavigator) {
                when {
                    // Returning back takes priority over the check result.
                    isReturnBack() -> finish()
                    success -> {
                        navigateToMap(this)
                        finish()
                    }
                    else -> {
                        navigateToRouteSetup(this)
                        finish()
                    }
                }
            }

            onSuccess?.let { postAction { it.run() } }
        }
    }

}
