/*
 * The presenter asks passwordViewType which of the eight checks is meant. It then drives the
 * title, password visibility, forgot-password link, fingerprint dialog and prompt through the
 * remaining methods.
 */
package app.route.contracts

import app.core.callback.Action
import app.core2.AnalyticsEvents

/**
 * The password screen: its type decides the title, which links show and what a submitted password does.
 */
interface PasswordView : BaseView {
    /** Which password check the screen makes. */
    enum class PasswordViewType {
        SETTER,
        SECURITY_CHECK,
        LOGIN,
        GO_OFFLINE_CHECK,
        GO_ONLINE_CHECK,
        FIREBASE_CHECK,
        GRAPHQL_CHECK,
        FORGET_PASSWORD
    }

    fun passwordViewType(): PasswordViewType
    fun showPasswordError(exception: Exception)
    fun setPasswordVisible(visible: Boolean)
    fun showTitle(title: String)
    fun onFingerprintEnabled()
    /**
     * The dialog receives the analytics tracker, whether to show an error, and the Action to run.
     */
    fun showFingerprintDialog(tracker: AnalyticsEvents, showError: Boolean, callback: Action)
    fun setForgotPasswordVisible(visible: Boolean)
    fun showFingerprintPrompt()
}
