package app.presenter

import app.usecase.EmailStatus
import com.prinora.domain.exceptions.WolaException

internal class ChangeTypeAction(
    private val presenter: ResetPasswordPresenter,
    private val status: EmailStatus,
    private val email: String
) : Function0<Unit> {
    override fun invoke() {
        presenter.view.hideLoading()
        // Loading is hidden first and shown again only while a NOT_VERIFIED reset is requested.
        // VERIFIED goes to the password screen, and any other status shows an error.
        when (status) {
            EmailStatus.NOT_VERIFIED -> {
                presenter.view.showLoading()
                presenter.getResetPasswordUseCase.resetPassword(email, RouteCallback(
                    presenter,
                    email
                ))
            }
            EmailStatus.VERIFIED -> {
                presenter.navigator.goToPasswordScreen(email)
            }
            else -> {
                presenter.view.showError(WolaException(10010))
            }
        }
    }
}
