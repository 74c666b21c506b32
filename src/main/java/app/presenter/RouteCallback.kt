/*
 * Completes an email verification request for ResetPasswordPresenter: success queues a
 * VerificationResultAction, and failure queues a task that hides loading and then shows the error.
 */
package app.presenter

import app.core.callback.Callback
import app.usecase.EmailVerificationUseCase

class RouteCallback(
    val presenter: ResetPasswordPresenter,
    val email: String,
) : Callback<EmailVerificationUseCase.EmailVerificationStatus?> {

    override fun onSuccess(response: EmailVerificationUseCase.EmailVerificationStatus?) {
        presenter.activeQueue.queueTask(
            VerificationResultAction(
                response,
                presenter,
                email
            )
        )
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask {
            presenter.view.hideLoading()
            presenter.view.showError(exception)
        }
    }
}
