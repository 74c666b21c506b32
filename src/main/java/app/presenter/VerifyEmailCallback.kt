package app.presenter

import app.core.callback.Callback
import app.usecase.EmailVerificationUseCase

/**
 * Callback that is fired when the server responds with the state of a 
 * requested user account on verification via code.
 */
internal class VerifyEmailCallback(private val owner: VerifyCodePresenter, 
        private val email: String) : 
        Callback<EmailVerificationUseCase.EmailVerificationStatus> {

    /**
     * Show appropriate action state based on response.
     */
    override fun onSuccess(response: EmailVerificationUseCase.EmailVerificationStatus) {
        // An account still waiting for verification gets the message; any other status leads to a
        // registration check of the same email.
        if (response === EmailVerificationUseCase.EmailVerificationStatus.WAITING_FOR_VERIFICATION) {
            owner.activeQueue.queueTask(ShowVerificationCodeAction(owner, email))
        } else {
            // The check's result is handled by MessageCallback, not by this callback.
            owner.getRegisterEmailUseCase.checkEmail(email, MessageCallback(owner, email))
        }

    }

    override fun onError(exception: Exception) {
        owner.activeQueue.queueTask(VerifyEmailErrorAction(owner, exception))
    }

}
