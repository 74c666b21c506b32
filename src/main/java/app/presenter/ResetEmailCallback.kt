/*
 * Second stage of email registration. When the user reset succeeds, it logs the email status and
 * queues AttendanceActionRunner with that status and the email. When the reset fails, it logs a
 * warning and queues one task that shows the error and hides loading.
 */
package app.presenter

import app.core.callback.Callback
import app.usecase.EmailCheckUseCase

class ResetEmailCallback(private val presenter: RegisterEmailPresenter,
                         private val emailState: EmailCheckUseCase.EmailStatus,
                         private val email: String): Callback<Unit> {
    override fun onSuccess(response: Unit) {
        presenter.tracker.logDebug("EmailPresenter", "User did reset with email state $emailState ")
        presenter.activeQueue.queueTask(AttendanceActionRunner(presenter, emailState, email))
    }

    override fun onError(exception: Exception) {
        presenter.tracker.logWarning("EmailPresenter", "User did reset but failed $exception")
        presenter.activeQueue.queueTask {
            presenter.view.showError(exception)
            presenter.view.hideLoading()
        }
    }
}
