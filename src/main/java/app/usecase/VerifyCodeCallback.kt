/*
 * Handles the server's verdict on a verification code. When the answer is true, the code from the
 * request is saved under user_verification_code before true is reported. A false answer and any
 * errors pass straight through and store nothing.
 */
package app.usecase

import app.core.callback.Callback
import app.data.UserSessionStore

class VerifyCodeCallback(private val callback: Callback<Boolean>,
                                  private val useCase: VerifyCodeUseCase,
                                  private val values: VerifyCodeUseCase.VerifyCodeRequestValues)
	: Callback<Boolean> {
    override fun onSuccess(result: Boolean) {
        if (result) {
            (useCase.userController as UserSessionStore).host.getEditor("user_verification_code")
                    .putString("user_verification_code", values.code)
                    .apply()
            callback.onSuccess(true)
        } else {
            callback.onSuccess(false)
        }
    }

    override fun onError(exception: Exception) {
        callback.onError(exception)
		}
}
