/*
 * Runs the launch sequence: it checks login and loads schools, then helper callbacks check
 * password use, recent login validity and notification setup before a destination is picked.
 * Navigation is gated. navigateTo only records a destination until runnable clears
 * navigationPending, and after that the recorded destination is queued on activeQueue. So
 * whichever of runnable and the first navigateTo call comes second triggers the move. A failure
 * while resetting the user shows an error that offers a retry.
 */
package app.presenter

import android.os.Handler
import app.core.callback.Callback
import app.core2.AnalyticsEvents
import app.helper.AppVersionHelper
import app.model.student.Person
import com.prinora.school.navigator.contract.SplashNavigator
import app.route.contracts.ErrorDialogView
import app.usecase.CheckLoggedInUseCase
import app.usecase.GetUserUseCase
import app.usecase.IsLoggedInUseCase
import app.usecase.NotificationConfiguredUseCase
import app.usecase.PublishTrackingLogUseCase
import app.usecase.RecentLoginValidityUseCase
import app.usecase.RecentLoginValidityUseCase.RecentLoginValidity
import app.usecase.ResetUserOnLoginUseCase
import app.usecase.SchoolListUseCase
import app.usecase.SelectRouteUseCase
import app.usecase.TrackingLogsUseCase
import com.prinora.school.navigator.SplashNavigatorImpl.Destination
import app.util.postDelayed

class SplashPresenter(
    view: ErrorDialogView,
    navigator: SplashNavigator,
    private val checkIfIsLoggedUseCase: CheckLoggedInUseCase,
    private val getRemoteSchoolRoutesUseCase: SchoolListUseCase,
    val isUsePasswordEnabledUseCase: IsLoggedInUseCase,
    val getServerAppVersionUseCase: TrackingLogsUseCase,
    val appVersionHelper: AppVersionHelper,
    private val checkRouteIsConfigured: NotificationConfiguredUseCase,
    val setRouteSelectedUseCase: SelectRouteUseCase,
    private val isRecentLoginValidUseCase: RecentLoginValidityUseCase,
    val publishTrackingLogUseCase: PublishTrackingLogUseCase,
    private val resetUserOnLoginUseCase: ResetUserOnLoginUseCase,
    val getUserUseCase: GetUserUseCase)
    : BasePresenter<ErrorDialogView, SplashNavigator>(view, navigator) {

    /**
     * Holds the last destination requested; it stays set until navigation is allowed, and nothing
     * here clears it.
     */
    private var pendingRoute: Destination? = null
    val handler = Handler()
    /**
     * Opens the gate and flushes any destination already recorded; if none has been recorded,
     * nothing happens yet.
     */
    val runnable = Runnable {
        navigationPending = false
        navigateTo(null)
    }

    /**
     * Starts true, so early navigateTo calls only store their destination.
     */
    var navigationPending = true
    private val lock: Any = Any()

    override fun bindView() {
        tracker.trackEvent(AnalyticsEvents.keys.splashStartKey)
        // If the user is not logged in or a password reset is in progress, the session flow opens;
        // otherwise the school list loads.
        checkIfIsLoggedUseCase.run(null) { status ->
            if (!status.loggedIn || navigator.isPasswordReset()) {
                activeQueue.queueTask(OpenSessionAction(this, status))
            } else {
                getRemoteSchoolRoutesUseCase.loadSchools(LostItemsSyncCallback(this))
            }
        }
    }

    /**
     * When a password is in use, entry needs a valid recent login; otherwise notification setup is
     * checked straight away.
     */
    fun onPasswordEnabled(passwordEnabled: Boolean) {
        if (passwordEnabled) {
            isRecentLoginValidUseCase.run(null, this::onRecentLoginChecked)
        } else {
            checkRouteIsConfigured.isNotificationConfigured(SplashToggleLambda(this))
        }
    }

    private fun onRecentLoginChecked(recentLoginValidity: RecentLoginValidity) {
        if (recentLoginValidity.canEnterApp) {
            checkRouteIsConfigured.isNotificationConfigured(SplashToggleLambda(this))
        } else {
            navigateTo(Destination.SECURITY_CHECK)
        }
    }

    /**
     * Resets the user by applying their email again; on success RefreshAction runs after 500 ms,
     * and on failure a retryable error is shown.
     */
    fun onUserLoaded(e: Person) {
        tracker.logDebug("SplashPresenter", "There was a splash error, user will be reset with email: ${e.email}")
        resetUserOnLoginUseCase.changeEmail(e.email, object : Callback<Unit> {
            override fun onSuccess(response: Unit) {
                postDelayed(500L, RefreshAction(this@SplashPresenter))
            }

            override fun onError(exception: Exception) {
                activeQueue.queueTask(SplashErrorAction(this@SplashPresenter, exception))
            }
        })
    }

    fun navigateTo(destination: Destination?) {
        destination?.let { pendingRoute = it }

        synchronized(lock, {
            if (!navigationPending) {
                pendingRoute?.let {
                    activeQueue.queueTask {
                        // The task reads pendingRoute when it runs, not when it is queued, so a
                        // later navigateTo changes where it goes; null or unlisted values do
                        // nothing.
                        when (pendingRoute) {
                            Destination.SECURITY_CHECK -> navigator.openSecurityCheck()
                            Destination.ROUTE -> navigator.dismissNavigator()
                            Destination.MAP -> navigator.finishToLauncher()
                            Destination.WALKTHROUGH -> navigator.navigateToWalkthrough()
                            else -> {
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Also the retry path from RetryLoadAction; it uses the same callback type as bindView.
     */
    fun loadRoutes() = getRemoteSchoolRoutesUseCase.loadSchools(LostItemsSyncCallback(this))
}
