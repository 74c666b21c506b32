/*
 * Decides whether the session counts as logged in, after first moving any tokens left in the
 * user_data and firebase_data preference files into device_data. Both moves write through one
 * device_data editor that is applied once. The loaded user and the current Firebase UID then
 * decide the outcome, and every outcome reaches the caller as a LoginStatus carrying the user's
 * email.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.core2.AnalyticsEvents
import app.data.UserSessionStore
import app.net.PreferencesStore

/**
 * Check if the session is currently logged in and if necessary store device user tokens instead.
 */
class CheckLoggedInUseCase(
    private val userController: Marker2,
    private val firebaseController: FirebaseController,
    private val tracker: AnalyticsEvents
) : AsyncUseCase<RequestValues, CheckLoggedInUseCase.LoginStatus>() {

    /**
     * userId is filled from the user's email, not from an id.
     */
    class LoginStatus(val loggedIn: Boolean, val userId: String?)

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<LoginStatus>) {
        val preferencesStore = (userController as UserSessionStore).host as PreferencesStore
        val editor = preferencesStore.getEditor("device_data")
        // Move stored user tokens to the device data
        val userPreferences = preferencesStore.getPreferences("user_data")
        val userKeys = listOf("user_token", "user_push_token", "user_refresh_token", "user_password")
        for (key in userKeys) {
            // One non-empty key is enough to copy all four values, nulls included, and delete all
            // four keys. For example, with only user_refresh_token set, user_token is still copied
            // as null. The break stops a second copy.
            if (!userPreferences.getString(key, null).isNullOrEmpty()) {
                editor.putString("device_user_token", userPreferences.getString("user_token", null))
                editor.putString("device_user_refresh_token", userPreferences.getString("user_refresh_token", null))
                editor.putString("device_user_push_token", userPreferences.getString("user_push_token", null))
                editor.putString("device_user_password", userPreferences.getString("user_password", null))
                preferencesStore.deleteValues(userPreferences, userKeys)
                break
            }
        }
        // Move stored firebase tokens to the device data
        val firebasePreferences = preferencesStore.getPreferences("firebase_data")
        val firebaseKeys = listOf("firebase_token", "firebase_uid")
        for (key in firebaseKeys) {
            // The same rule applies to the two Firebase keys.
            if (!firebasePreferences.getString(key, null).isNullOrEmpty()) {
                editor.putString("device_firebase_token", firebasePreferences.getString("firebase_token", null))
                editor.putString("device_firebase_uid", firebasePreferences.getString("firebase_uid", null))
                preferencesStore.deleteValues(firebasePreferences, firebaseKeys)
                break
            }
        }
        /**
         * Without this call, the copied values would never reach device_data.
         */
        editor.apply()
        val user = userController.loadUser()
        /**
         * An empty address means not logged in, before Firebase is even asked.
         */
        if (user.address.isNullOrEmpty()) {
            callback.onError(LoginStatus(false, user.email))
            return
        }
        val firebaseId = firebaseController.getCurrentUid()
        /**
         * A user with an address but no Firebase UID is reported remotely and treated as logged
         * out.
         */
        if (firebaseId.isNullOrEmpty()) {
            tracker.logErrorRemote(TAG, "Attempt to log in with school id " + user.id + " but no Firebase UID!")
            callback.onError(LoginStatus(false, user.email))
        } else {
            tracker.logDebug(TAG, "User " + user.email + " has firebaseId " + firebaseId)
            callback.onError(LoginStatus(true, user.email))
        }
    }

    companion object {
        const val TAG = "CheckIfIsLoggedUseCase"
    }
}
