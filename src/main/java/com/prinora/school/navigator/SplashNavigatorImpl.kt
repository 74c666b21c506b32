/*
 * Acts as the launch screen: it reads the launching intent, stores what it finds in three fields,
 * and then adds SplashView. A deep link's last path segment decides whether its code query
 * parameter counts as an account-activation code or a password-reset code. A notification route id
 * comes from an intent extra. The SplashNavigator getters expose these values. Each navigate
 * method starts the next screen or hands back a result, and then finishes the activity.
 */
package com.prinora.school.navigator

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import com.prinora.school.R
import app.ui.auth.SplashView
import com.prinora.school.navigator.contract.SplashNavigator
import app.common.android.ext.navigation.navigateToRouteSetup
import app.common.android.ext.navigation.navigateToMap
import app.common.android.ext.navigation.returnVerificationCode
import app.model.student.VerificationCodeInput

class SplashNavigatorImpl : BaseNavigatorImpl(), SplashNavigator {

    /**
     * All three stay null or false until onCreate fills them, and stay that way when the intent
     * carries no matching data.
     */
    private var notificationRouteId: String? = null
    private var resetPassword = false
    private var code: String? = null

    override fun navigateToWalkthrough() {
        startActivity(Intent(this,WalkthroughNavigatorImpl::class.java))
        finish()
    }

    override fun finishWithVerificationCode(verificationCodeInput: VerificationCodeInput) {
        // The result is set before finish, so the caller receives the verification input.
        returnVerificationCode(this,verificationCodeInput)
        finish()
    }

    override fun dismissNavigator() {
        navigateToRouteSetup(this)
        finish()
    }

    override fun finishToLauncher() {
        navigateToMap(this)
        finish()
    }

    override fun isPasswordReset(): Boolean {
        return resetPassword
    }

    override fun getCode(): String? {
        return code
    }

    override fun getNotificationRouteId(): String? {
        return notificationRouteId
    }

    override fun openSecurityCheck() {
        startActivity(Intent(this,SecurityCheckNavigatorImpl::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.navigator_single_view)

        // statusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Set transparent to draw behind the system bar
            window.statusBarColor = Color.TRANSPARENT
        }
        // Together these flags lay content out behind the status bar while keeping the layout
        // stable when system bars change.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (intent != null) {
            val uri = intent.data
            if (uri != null) {
                tracker.logSilently(TAG, "Got input Uri $uri")
                try {
                    // For example, a link whose last segment is reset-password with code=abc sets
                    // code to abc and resetPassword to true; any other segment leaves both at
                    // their defaults and is logged.
                    when (val lastPathSegment = uri.lastPathSegment) {
                        ACCOUNT_ACTIVATION -> {
                            code = uri.getQueryParameter(QUERY_CODE)
                            resetPassword = false
                        }
                        RESET_PASSWORD -> {
                            code = uri.getQueryParameter(QUERY_CODE)
                            resetPassword = true
                        }
                        else -> tracker.logErrorRemote(TAG, "Unknown path '$lastPathSegment'")
                    }
                } catch (e: UnsupportedOperationException) {
                    // Uri.getQueryParameter throws this for opaque, non-hierarchical URIs, so such
                    // links leave code null.
                    tracker.logErrorRemote(TAG, "Couldn't extract code from input Uri $uri")
                }
            }
        }
        // Read whether or not a URI was present.
        notificationRouteId = intent.getStringExtra("sni_notification_route_id")
        addFragment(SplashView())
    }

    /**
     * The four values match this activity's exits: openSecurityCheck, dismissNavigator (route
     * setup), finishToLauncher (map) and navigateToWalkthrough.
     */
    enum class Destination {
        SECURITY_CHECK,
        ROUTE,
        MAP,
        WALKTHROUGH
    }

    companion object{
        private const val TAG = "SplashNavigatorImpl"
        private const val ACCOUNT_ACTIVATION = "account-activation"
        private const val RESET_PASSWORD = "reset-password"
        private const val QUERY_CODE = "code"

    }

}
