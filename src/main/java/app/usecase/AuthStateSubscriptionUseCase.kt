/*
 * Starts or stops listening for Firebase auth state changes, depending on the boolean in a
 * SubscribeRequest, and logs each choice silently through the tracker. Subscribing registers
 * listeners with a LostAuthHandler built around this use case. Unsubscribing discards the auth
 * state listener.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.FirebaseController
import app.core2.AnalyticsEvents

class AuthStateSubscriptionUseCase ( val tracker: AnalyticsEvents, private val firebaseController: FirebaseController) : AsyncUseCase<RequestValues, Boolean?>() {

    class SubscribeRequest(val subscribe: Boolean) : RequestValues

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<Boolean?>) {
        // The cast throws ClassCastException if a different RequestValues type is passed in.
        val subscribe = (requestValues as SubscribeRequest).subscribe
        if (subscribe) {
            val tag = "SubscribeFirebaseAuthOr"
            val message1 = "Starting to listen to auth changes"
            tracker.logSilently(tag, message1)

            // The handler is given this use case rather than the caller's callback.
            val useCaseErrorCallback = LostAuthHandler(this)
            firebaseController.registerListeners(useCaseErrorCallback)
        } else {
            val tag = "SubscribeFirebaseAuthOr"
            val message1 = "Stopping listening to auth changes"
            tracker.logSilently(tag, message1)
            firebaseController.discardAuthStateListener()
        }
    }
}
