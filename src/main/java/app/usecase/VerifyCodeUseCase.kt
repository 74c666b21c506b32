/*
 * Checks a verification code by sending a VerifyCodeMutation with the stored user's email and the
 * code through the session store's settings client. VerifyCodeCallback handles the answer.
 */
package app.usecase

import api.graphql.operations.VerifyCodeMutation
import app.core.subscriber.Marker2
import app.core.callback.Callback
import app.data.UserSessionStore

/**
 * userController is public because VerifyCodeCallback reaches the session store through it; it
 * must be a UserSessionStore, or the casts fail.
 */
class VerifyCodeUseCase(
    val userController: Marker2,
) : UseCase<RequestValues, Boolean>() {


    class VerifyCodeRequestValues(var code: String) : RequestValues

    override fun execute(requestValues: RequestValues, callback: Callback<Boolean>) {
        requestValues as VerifyCodeRequestValues
        val email = userController.loadUser().email
        (userController as UserSessionStore).settings.execute(
                VerifyCodeMutation(
                        email,
                        requestValues.code
                ),
                VerifyCodeCallback(callback, this, requestValues),
        )
    }

    fun verifyCode(code: String, callback: Callback<Boolean>) {
        run(VerifyCodeRequestValues(code), callback)
    }
}
