/*
 * Invoked as a plain function when authentication is lost during an active login, recording an
 * analytics event and a remote error.
 */
package app.usecase

import app.core2.AnalyticsEvents

class LostAuthHandler(
		private val subscriptionManager: AuthStateSubscriptionUseCase,
): () -> Unit {


    override fun invoke() {
				subscriptionManager.tracker.trackEvent(AnalyticsEvents.firebaseUidLostKey)
				subscriptionManager.tracker.logErrorRemote("SubscribeFirebaseAuthOr", "Lost auth with active login")
    }
}
