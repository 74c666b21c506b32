/*
 * When isVerifyCode is false, the loading stays on and the flow continues asynchronously: the
 * reset-password use case verifies the input's email, and VerifyEmailCallback, given the same
 * email, handles the answer.
 */
package app.presenter

import app.model.student.VerificationCodeInput

/**
 * Answer of the code check: an accepted code completes the registration; otherwise the account's email state decides
 * what the user is told.
 */
class ViewRefreshAction(
    private val presenter: VerifyCodePresenter,
    private val isVerifyCode: Boolean,
    private val input: VerificationCodeInput
) : () -> Unit {
    override fun invoke() {
        if (isVerifyCode) {
            presenter.view.hideLoading()
            presenter.navigator.showRegistrationCompleteScreen()
        } else {
            presenter.getResetPasswordUseCase.verifyEmail(input.email, VerifyEmailCallback(presenter, input.email))
        }
    }
}
