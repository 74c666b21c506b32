/*
 * The presenter reads the form through these properties and answers by showing an email error or
 * by enabling the send button.
 */
package app.route.contracts

/**
 * The contact request of a school that is not registered yet.
 */
interface ContactRequestContract : BaseView {
    val school: String
    val email: String
    val name: String
    val isParentChecked: Boolean
    val isCompanyChecked: Boolean
    fun showEmailError()
    fun setSendEnabled(enabled: Boolean)
}
