/*
 * Hosts one password fragment whose check type is chosen from boolean intent extras, and then
 * reports the outcome. The flags are read in onCreate and used later by run, by the callbacks and
 * by back handling. Verification is reached either through run, from the Action interface, or
 * through onPasswordViewTypeSelected. One path runs RecordSyncTimeUseCase and finishes with
 * RESULT_OK. The other passes the outcome to a SecurityCheckResultHandler through
 * NotificationConfiguredUseCase. Both use cases are built when the object is constructed, so they
 * exist before onCreate.
 */
package com.prinora.school.navigator

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.prinora.school.R
import app.core.AppComponent
import app.core.callback.Action
import app.di.AppContainer
import app.di.TrackerImpl
import app.shared.ui.helper.SecurityCheckState
import app.model.student.VerificationCodeInput
import app.onboarding.SecurityCheckResultHandler
import com.prinora.school.navigator.contract.BaseNavigator
import com.prinora.school.navigator.contract.EmailNavigator
import com.prinora.school.navigator.contract.PasswordNavigator
import app.route.contracts.PasswordView
import app.route.contracts.PasswordView.PasswordViewType
import app.common.android.ext.navigation.navigateToSignIn
import app.common.android.ext.navigation.returnVerificationCode
import app.usecase.NotificationConfiguredUseCase
import app.usecase.RecordSyncTimeUseCase
import app.util.buildEmailCodeFragment
import app.util.passwordFragment
import app.util.postAction

class SecurityCheckNavigatorImpl: BaseNavigatorImpl(), BaseNavigator, EmailNavigator, Action, PasswordNavigator {
    /**
     * These flags mirror the intent extras named in the companion object, and each is false when
     * its extra is absent.
     */
    private var firebaseUidCheck: Boolean = false
    private var goOnlineOrOffline: Boolean = false
    private var goIsGoingOnline: Boolean = false
    private var graphQlCheck: Boolean = false
    private var returnBack: Boolean = false
    private val authUseCase: NotificationConfiguredUseCase
    val recentLoginUseCase: RecordSyncTimeUseCase

    /**
     * Runs at construction, before any lifecycle call, taking both use cases from the AppContainer
     * component.
     */
    init {
        val injector: AppComponent = AppContainer.getInstance()
        authUseCase = injector.provideCheckRouteIsConfiguredUseCase()
        recentLoginUseCase = RecordSyncTimeUseCase(injector.provideUserController()).also {
            it.setAppExecutor(injector.provideAppExecutor())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navigator_single_view)
        setupToolbar(R.layout.toolbar_default, 0, false)
        firebaseUidCheck = intent.getBooleanExtra(FIREBASE_UID_CHECK, false)
        graphQlCheck = intent.getBooleanExtra(GRAPH_QL_CHECK, false)
        goIsGoingOnline = intent.getBooleanExtra(GO_IS_GOING_ONLINE_CHECK, false)
        goOnlineOrOffline = intent.getBooleanExtra(GO_ONLINE_OFFLINE_CHECK, false)
        returnBack = intent.getBooleanExtra(RETURN_BACK, false)
        // The fragment is chosen only while viewsInitialized is false. The checks run in priority
        // order: if both FIREBASE_UID_CHECK and GRAPH_QL_CHECK are true, FIREBASE_CHECK wins.
        // goIsGoingOnline matters only when goOnlineOrOffline is true.
        if (!viewsInitialized) {
            if (firebaseUidCheck) {
                replaceFragment(passwordFragment(this, PasswordViewType.FIREBASE_CHECK))
            } else if (graphQlCheck) {
                replaceFragment(passwordFragment(this, PasswordViewType.GRAPHQL_CHECK))
            } else if (goOnlineOrOffline) {
                replaceFragment(passwordFragment(this, if (goIsGoingOnline) PasswordViewType.GO_ONLINE_CHECK else PasswordViewType.GO_OFFLINE_CHECK))
            } else {
                replaceFragment(passwordFragment(this, PasswordViewType.SECURITY_CHECK))
            }
            viewsInitialized = true
        }
    }

    override fun onResume() {
        super.onResume()
        // The pending-check flag is cleared on every resume, not just the first.
        SecurityCheckState.getInstance(applicationContext).isCheckPending = false
    }

    override val titleResId: Int get() = R.string.verify_title_new_code_reset_by_mail

    override fun requestCodeByEmail(email: String) {
        // Sends the email back as a VerificationCodeInput, then closes this screen.
        returnVerificationCode(this, VerificationCodeInput(email))
        finish()
    }

    override fun run() {
        // The online/offline path finishes through onLoginCheckDone with no follow-up runnable.
        // The other path first sets the "FingerprintLogin" user property, which requires tracker
        // to be a TrackerImpl.
        if (goOnlineOrOffline) {
            this.recentLoginUseCase.run(null) { result: Void? ->
                onLoginCheckDone(null, result)
            }
        } else {
            (tracker as TrackerImpl).analytics.setUserProperty("FingerprintLogin", true.toString())
            this.authUseCase.isNotificationConfigured(SecurityCheckResultHandler(this, null))
        }
    }

    override fun isReturnBack(): Boolean {
        return returnBack
    }

    override fun openRecovery() {
        navigateToSignIn(this)
    }

    override fun showEmailVerification(email: String) {
        addFragment(buildEmailCodeFragment(email))
        enableUpNavigation()
    }

    /**
     * The sync-time use case always runs first, and the type-specific handling happens in its
     * callback.
     */
    override fun onPasswordViewTypeSelected(passwordViewType: PasswordViewType, runnable: Runnable?) {
        recentLoginUseCase.run(null) {
            onPasswordViewChecked(passwordViewType, runnable, it)
        }
    }

    private fun onPasswordViewChecked(passwordViewType: PasswordViewType, runnable: Runnable?, result: Void?) {
        // Branches on the enum constant's declaration position, so reordering PasswordViewType
        // changes which branch runs. Ordinals 3 and 4 run the use case a second time and then
        // finish. Ordinals 1, 5 and 6 defer to the handler. Any other ordinal logs an error
        // remotely and still runs the runnable.
        when (passwordViewType.ordinal) {
            3, 4 -> {
                // Return result for resolving
                recentLoginUseCase.run(null) {
                    onLoginCheckDone(runnable, it)
                }
            }
            1, 5, 6 -> {
                authUseCase.isNotificationConfigured(SecurityCheckResultHandler(this, runnable))
            }
            else -> {
                val msg = "Unimplemented interface for $passwordViewType"
                tracker.logErrorRemote("SecurityCheckNavigatorI", msg)
                postAction {
                    runnable?.run()
                }
            }
        }
    }

    private fun onLoginCheckDone(runnable: Runnable?, result: Void?) {
        // The result is set before finish so the caller receives RESULT_OK with an empty Intent. A
        // null runnable is skipped, and a non-null one is posted so it runs after this method
        // returns.
        setResult(Activity.RESULT_OK, Intent())
        finish()
        if (runnable != null) {
            postAction {
                runnable.run()
            }
        }
    }

    override fun onBackPressed() {
        if (returnBack) {
            // Only fragments that are currently added count. The other activities are closed only
            // if one of those is a PasswordView, and default back handling always follows.
            val activeFragments = supportFragmentManager.fragments
                .filter { it.isAdded }
            if (activeFragments.any { it is PasswordView }) {
                tracker.logSilently("SecurityCheckNavigatorI", "Password return back button closing other activitites")
                closeOtherActivities()
            }
        }
        super.onBackPressed()
    }

    companion object {
        const val GO_ONLINE_OFFLINE_CHECK = "security_check_go_online_or_offline"
        const val GO_IS_GOING_ONLINE_CHECK = "security_check_go_is_going_online"
        const val FIREBASE_UID_CHECK = "security_check_firebase_uid"
        const val GRAPH_QL_CHECK = "security_check_graph_ql"
        const val RETURN_BACK = "security_check_return_back"
    }
}
