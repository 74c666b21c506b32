/*
 * Opens the verification-code screen with the given message wrapped as its VerificationCodeInput,
 * after the verify-code view's loading is taken down.
 */
package app.presenter

import app.model.student.VerificationCodeInput

internal class ShowVerificationCodeAction(private val presenter: VerifyCodePresenter, private val message: String) : () -> Unit {
    override fun invoke() {
        // Progress hides before the message screen opens.
        presenter.view.hideLoading()
        presenter.navigator.showVerificationCodeScreen(VerificationCodeInput(message))
    }
}
