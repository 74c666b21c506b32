/*
 * Finishes an email check started by VerifyCodePresenter.
 */
package app.presenter

import app.usecase.EmailCheckUseCase
import com.prinora.domain.exceptions.WolaException

class WaitingVerificationAction(private val presenter: VerifyCodePresenter, private val status: EmailCheckUseCase.EmailStatus, private val contactInfo: String) : () -> Unit {

    override fun invoke() {
        // Loading is hidden on both branches, before the outcome is handled.
        presenter.view.hideLoading()
        // Only WAITING_FOR_VERIFICATION goes on to request a code for contactInfo, and every other
        // status shows the fixed error.
        if (status == EmailCheckUseCase.EmailStatus.WAITING_FOR_VERIFICATION) {
            presenter.navigator.requestCodeByEmail(contactInfo)
        } else {
            presenter.view.showError(WolaException(10013))
        }
    }
}
