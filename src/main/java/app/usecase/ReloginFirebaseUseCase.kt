/*
 * Signs the stored user back in through the Firebase controller, using the stored email and a
 * supplied password. execute checks that both are non-empty and starts the sign-in. The boolean
 * result goes to onReloginComplete, which logs it and completes the caller's callback.
 */
package app.usecase

import com.prinora.domain.exceptions.WolaException

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
class ReloginFirebaseUseCase(
        private val userController: Marker2,
        private val firebaseController: FirebaseController
) :
        UseCase<RequestValues, Unit>() {
    private fun onReloginComplete(
            email: String,
            callback: Callback<Unit>,
            success: Boolean,
    ) {
        // A false result becomes an error for the caller, never a success.
        if (success) {
            tracker.logDebug(TAG, "Success for $email")
            callback.onSuccess(Unit)
        } else {
            tracker.logErrorRemote(TAG, "FIREBASE_ERROR Failure for $email")
            callback.onError(WolaException(10054))
        }
    }

    override fun execute(requestValues: RequestValues, callback: Callback<Unit>) {
        requestValues as ReloginRequestValues
        val email = userController.loadUser().email
        // An empty email or password fails at once with IllegalArgumentException, and no sign-in
        // is attempted; the message carries only the password's length.
        if (email.isNotEmpty() && requestValues.password.isNotEmpty()) {
            tracker.logDebug(TAG, "Attempting to log in $email")
            firebaseController.signInWithEmail(email, requestValues.password) { success: Boolean ->
                onReloginComplete(email, callback, success)
            }
        } else {
            callback.onError(IllegalArgumentException("Bad params $email or password (${requestValues.password.length}"))
        }
    }

    override fun shouldNotifyError()= false

    class ReloginRequestValues(val password: String) : RequestValues

    companion object {
        private const val TAG = "ReloginFirebaseUseCase"
    }
}
