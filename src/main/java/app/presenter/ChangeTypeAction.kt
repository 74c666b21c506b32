/*
 * Reacts to an email check result in the reset password flow, always hiding loading first. An
 * email awaiting verification shows loading again and asks the use case to verify it, with a
 * RouteCallback receiving the reply. A registered user goes to the login screen, and any other
 * status shows WolaException(10010).
 */
package app.presenter

import app.usecase.EmailCheckUseCase.EmailStatus
import com.prinora.domain.exceptions.WolaException

internal class ChangeTypeAction(
    private val presenter: ResetPasswordPresenter,
    private val status: EmailStatus,
    private val email: String
) : Function0<Unit> {
    override fun invoke() {
        presenter.view.hideLoading()
        when (status) {
            EmailStatus.WAITING_FOR_VERIFICATION -> {
                presenter.view.showLoading()
                presenter.getResetPasswordUseCase.verifyEmail(email, RouteCallback(
                    presenter,
                    email
                ))
            }
            EmailStatus.REGISTERED_USER -> {
                presenter.navigator.showLoginScreen()
            }
            else -> {
                presenter.view.showError(WolaException(10010))
            }
        }
    }
}
