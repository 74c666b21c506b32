/*
 * The presenter reads the email from this view and sets the title from a string resource id.
 */
package app.route.contracts

import androidx.annotation.StringRes

/**
 * Offers a new verification code by email.
 */
interface ResendVerifyCodeView : BaseView {
    val email: String
    fun setTitle(@StringRes titleId: Int)
}
