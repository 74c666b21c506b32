package app.presenter

import app.usecase.EmailCheckUseCase
import app.usecase.EmailCheckUseCase.EmailStatus

class AttendanceActionRunner(
    private val presenter: RegisterEmailPresenterImpl,
    private val status: EmailCheckUseCase.EmailStatus,
    private val email: String?
) : () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
        // The flow is reset before any screen opens, whatever the status.
        presenter.navigator.resetFlow()

        when (status) {
            EmailStatus.MONITOR_LOGGED_IN -> {
                presenter.navigator.openHome()
            }
            EmailStatus.MONITOR_NOT_LOGGED_IN -> {
                // Only this branch uses email, which may be null.
                presenter.navigator.openEmailSent(email)
            }
            EmailStatus.MONITOR_NEW -> {
                presenter.navigator.openSignIn()
            }
        }
    }
}
