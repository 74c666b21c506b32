/*
 * Runs as a function over the login status after a push token refresh: a logged-in user gets the
 * new token saved through sendPushTokenUseCase with a TokenSaveCallback, otherwise the refresh is
 * only logged.
 */
package app.location2

import app.usecase.CheckLoggedInUseCase
import com.prinora.school.services.MyFirebaseMessagingService

class TokenRefreshHandler(private val service: MyFirebaseMessagingService, private val token: String) : (CheckLoggedInUseCase.LoginStatus) -> Unit {
    override fun invoke(result: CheckLoggedInUseCase.LoginStatus) {
        if (result.loggedIn) {
            service.sendPushTokenUseCase.savePushToken(token, TokenSaveCallback(service))
        } else {
            service.tracker.logSilently("MyFirebaseMessagingServ", "Ignoring push token refresh due to not logged user")
        }
    }
}
