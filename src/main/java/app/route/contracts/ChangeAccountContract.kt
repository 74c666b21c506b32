/*
 * Extends BaseView with one method that puts the account email on screen.
 */
package app.route.contracts

/**
 * The change-account confirmation.
 */
interface ChangeAccountContract : BaseView {
    fun showEmail(email: String)
}
