package app.presenter

import app.core.callback.Callback
import app.route.contracts.VerifyEmailView
import app.usecase.EmailVerificationUseCase

class RouteCallback(
    val presenter: ResetPasswordPresenter,
    val email: String,
) : Callback<EmailVerificationUseCase.Status?> {

    /**
     * A null status is passed through unchanged. The email is carried so VerificationResultAction
     * can use it.
     */
    override fun onSuccess(response: EmailVerificationUseCase.Status?) {
        presenter.activeQueue.post(
            VerificationResultAction(
                response,
                presenter,
                email
            )
        )
    }

    /**
     * Loading is hidden before the error is shown, both on activeQueue.
     */
    override fun onError(exception: Exception) {
        presenter.activeQueue.post {
            (presenter.view as VerifyEmailView).hideLoading()
            (presenter.view as VerifyEmailView).showError(exception)
        }
    }
}
