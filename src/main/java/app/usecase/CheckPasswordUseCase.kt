/*
 * Checks a password against the locally stored user and reports the outcome as a Boolean through
 * the callback's onError method, which here carries the result rather than a failure. A matching
 * password with a non-empty Firebase UID schedules the password save and reports true at once. A
 * match without a UID starts an email sign-in to recover it, and that sign-in's success decides
 * between true and false. A mismatch reports false without touching Firebase.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.core2.AnalyticsEvents
import app.counter.EventMarker

class CheckPasswordUseCase(
    private val userController: Marker2,
    private val firebaseController: FirebaseController,
    private val tracker: AnalyticsEvents,
    private val mementoHelper: EventMarker
) : AsyncUseCase<RequestValues, Boolean?>() {

    class CheckPasswordRequest(val password: String) : RequestValues

    fun checkPassword(password: String, callback: (Boolean) -> Unit) {
        // A null result becomes false, so the plain callback sees true only when the use case
        // delivered true.
        run(CheckPasswordRequest(password)) { result -> callback(result == true) }
    }

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<Boolean?>) {
        val password = (requestValues as CheckPasswordRequest).password

        if (userController.checkPassword(password)) {
            val uid = firebaseController.currentUid
            // A null UID and an empty UID both fall through to the recovery sign-in below.
            if (uid?.isNotEmpty() == true) {
                // The save is scheduled only once the password matched and a UID exists.
                mementoHelper.scheduleSave(password)
                callback.onError(true)
                return
            }
            val user = userController.loadUser()
            val message = "User " + user.email + " checked password and had lost the firebase UID"
            tracker.logDebug("CheckPasswordUseCase", message)

            // Re-authenticate to recover the Firebase UID
            firebaseController.signInWithEmail(user.email, password) { success ->
                if (success) {
                    tracker.logDebug("CheckPasswordUseCase", "Firebase reauthenticated")
                    mementoHelper.scheduleSave(password)
                    // The password is saved only after the sign-in has succeeded.
                    callback.onError(true)
                } else {
                    val authMessage = "User " + user.email + " checked password but lost the firebase UID without recovery"
                    tracker.logDebug("CheckPasswordUseCase", authMessage)
                    callback.onError(false)
                }
            }
        } else {
            // On a mismatch nothing is logged and no sign-in is tried.
            callback.onError(false)
        }
    }
}
