/*
 * Finishes a password-reset request. The loading view is hidden first in every case. A
 * WAITING_FOR_VERIFICATION status then opens email verification for the user's address, and any
 * other status shows an error built from code 10012.
 */
package app.presenter

import com.prinora.domain.exceptions.WolaException
import app.model.student.Person
import app.usecase.EmailVerificationUseCase

class ResetPasswordResultAction(private val presenter: PasswordPresenter,
                                private val status: EmailVerificationUseCase.EmailVerificationStatus,
                                private val user: Person) : () -> Unit {
    override operator fun invoke() {
        presenter.view.hideLoading()
        if (status == EmailVerificationUseCase.EmailVerificationStatus.WAITING_FOR_VERIFICATION) {
            // The email must be non-null here; requestPasswordReset already read it with !!.
            val email = user.email!!
            presenter.navigator.showEmailVerification(email)
        } else {
            presenter.view.showError(WolaException(10012))
        }
    }
}
