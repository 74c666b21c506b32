/*
 * changeEmail runs execute with the new email. execute works in a fixed order: the Firebase auth
 * state listener is discarded before the sign-out, then the route database and the three
 * preference files are cleared and five device_data keys deleted, and the email is written last.
 */
package app.usecase

import app.core.AppComponent
import app.core.callback.Callback
import app.net.PreferencesStore
import com.google.firebase.auth.FirebaseAuth

/**
 * Wipes the local session (the cached database, the user's, route and tracking preferences, the tokens and the
 * Firebase sign-in) and keeps only the given email as the user's, so that another account can sign in. The device's
 * id and push token stay.
 */
class ResetUserOnLoginUseCase(private val component: AppComponent) : UseCase<ResetUserOnLoginUseCase.EmailRequest, Unit>() {

    class EmailRequest(val email: String) : RequestValues

    fun changeEmail(email: String, callback: Callback<Unit>) = run(EmailRequest(email), callback)

    override fun execute(requestValues: EmailRequest, callback: Callback<Unit>) {
        component.provideFirebaseController().discardAuthStateListener()
        FirebaseAuth.getInstance().signOut()
        component.provideRouteController().clearDatabase()
        val preferences = component.provideSharedPreferencesHelper() as PreferencesStore
        listOf("user_data", "route_data", "tracking_data").forEach { preferences.clearPreferences(it) }
        preferences.deleteValues(preferences.getPreferences("device_data"), listOf("device_user_token",
            "device_user_refresh_token", "device_user_password", "device_firebase_uid", "device_firebase_token"))
        // Written after user_data was cleared above, so it is the only user value left; moved
        // earlier, the clear would erase it.
        preferences.getEditor("user_data").putString("user_email", requestValues.email).apply()
        callback.onSuccess(Unit)
    }
}
