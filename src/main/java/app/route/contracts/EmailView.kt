/*
 * Adds to BaseView the email field, its error message and the texts of both links.
 */
package app.route.contracts

/**
 * The email entry of the sign-in, with its privacy-policy and contact links.
 */
interface EmailView : BaseView {
    fun setEmail(email: String)
    fun showEmailError(msg: String)
    fun setPrivacyPoliciesText(text: CharSequence)
    fun setContactText(text: CharSequence)
}
