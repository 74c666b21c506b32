/*
 * Receives the email check result for a username in the reset-password flow and queues the next
 * step on the presenter's active queue. On success it queues ChangeTypeAction with the status. On
 * error it queues ShowVerificationErrorAction.
 */
package app.presenter

import app.core.callback.Callback
import app.usecase.EmailCheckUseCase.EmailStatus

class VerificationCallback(private val presenter: ResetPasswordPresenter, private val username: String) : Callback<EmailStatus> {

    override fun onSuccess(response: EmailStatus) {
        presenter.activeQueue.queueTask(ChangeTypeAction(presenter, response, username))
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask(ShowVerificationErrorAction(presenter, exception))
    }
}
