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

    fun getViewType(): PasswordViewType
    fun showError2(exception: Exception)
    fun setPasswordVisible(visible: Boolean)
    fun setTitle(title: String)
    fun showFingerprintIcon()
    fun showFingerprintDialog(tracker: AnalyticsEvents, showError: Boolean, callback: Action)
    fun setForgetPasswordVisible(visible: Boolean)
    fun setupChangeAccountLink()
}
