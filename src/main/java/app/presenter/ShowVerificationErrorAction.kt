/*
 * This queued task hides the reset-password loading indicator, then shows the given error.
 */
package app.presenter

class ShowVerificationErrorAction(private val presenter: ResetPasswordPresenter, private val error: Exception) : () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
        presenter.view.showError(error)
    }
}
