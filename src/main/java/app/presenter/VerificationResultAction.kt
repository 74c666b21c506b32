/*
 * Applies the email verification status. Only WAITING_FOR_VERIFICATION opens code entry for the
 * new email. Any other status, including null, shows a WolaException error. The loading indicator
 * is hidden in both cases after the branch runs.
 */
package app.presenter

import app.usecase.EmailVerificationUseCase.EmailVerificationStatus
import com.prinora.domain.exceptions.WolaException

class VerificationResultAction(private val waitingState: EmailVerificationStatus?, private val presenter: ResetPasswordPresenter, private val username: String) : () -> Unit {

    override fun invoke() {
        when {
            waitingState == EmailVerificationStatus.WAITING_FOR_VERIFICATION -> presenter.navigator.showVerificationCodeForNewEmail(username)
            else -> presenter.view.showError(WolaException(10011))
        }
        presenter.view.hideLoading()
    }
}
