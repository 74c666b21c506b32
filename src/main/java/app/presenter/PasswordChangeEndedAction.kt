/*
 * A no-argument action that, when invoked, only hides the change-password view's loading
 * indicator.
 */
package app.presenter

/**
 * An authentication event while the screen is open: a pending password change has ended, so its
 * loading goes away.
 */
internal class PasswordChangeEndedAction(private val presenter: ChangePasswordPresenter) : () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
    }
}
