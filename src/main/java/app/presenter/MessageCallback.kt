/*
 * Handles the result of an email status check for a VerifyCodePresenter, carrying the message
 * along to the action queued on success.
 */
package app.presenter

import app.core.callback.Callback
import app.usecase.EmailCheckUseCase

internal class MessageCallback(
        private val presenter: VerifyCodePresenter,
        private val message: String
) : Callback<EmailCheckUseCase.EmailStatus> {
    override fun onSuccess(response: EmailCheckUseCase.EmailStatus) {
        // Work is queued rather than done here; on error the loading state is hidden before the
        // error is shown.
        presenter.activeQueue.queueTask(WaitingVerificationAction(presenter, response, message))
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask {
            presenter.view.hideLoading()
            presenter.view.showError(exception)
        }
    }
}
