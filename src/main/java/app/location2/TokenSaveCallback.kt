/*
 * Logs the outcome of saving a refreshed push token: success is logged silently, while failure
 * goes to the remote error log without the exception's details.
 */
package app.location2

import app.core.callback.Callback
import com.prinora.school.services.MyFirebaseMessagingService

class TokenSaveCallback(private val service: MyFirebaseMessagingService) : Callback<Unit> {
    override fun onSuccess(response: Unit) {
        service.tracker.logSilently("MyFirebaseMessagingServ", "Server saved the refreshed push token")
    }

    override fun onError(exception: Exception) {
        service.tracker.logErrorRemote("MyFirebaseMessagingServ", "Server failed to save refreshed token!")
    }
}
