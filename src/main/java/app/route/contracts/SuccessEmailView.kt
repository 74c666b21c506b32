/*
 * Lets the presenter read the email address the message was sent to.
 */
package app.route.contracts

/**
 * Tells the user a message was sent to the email.
 */
interface SuccessEmailView : BaseView {
    fun getEmail(): String
}
