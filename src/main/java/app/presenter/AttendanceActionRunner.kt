/*
 * Runs one navigation step for a checked email. It hides the loading indicator and the keyboard,
 * then opens the login, school email or create password screen, depending on which of the three
 * handled statuses it was given. Only the school email screen receives the email.
 */
package app.presenter

import app.usecase.EmailCheckUseCase
import app.usecase.EmailCheckUseCase.EmailStatus

class AttendanceActionRunner(
    private val presenter: RegisterEmailPresenter,
    private val status: EmailCheckUseCase.EmailStatus,
    private val email: String
) : () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
        presenter.navigator.hideKeyboard()

        when (status) {
            EmailStatus.REGISTERED_USER -> {
                presenter.navigator.showLoginScreen()
            }
            EmailStatus.WAITING_FOR_VERIFICATION -> {
                presenter.navigator.showSchoolEmailScreen(email)
            }
            EmailStatus.INVALID_EMAIL -> {
                presenter.navigator.showCreatePasswordScreen()
            }
        }
    }
}
