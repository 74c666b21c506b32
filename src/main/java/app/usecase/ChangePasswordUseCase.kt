/*
 * Changes the user's password in two steps. First it compares the hash of the typed old password
 * with the stored device password. Then it sends a server mutation carrying the old and new
 * passwords. changePassword wraps both values in ChangePasswordRequestValues and hands them to the
 * base run, which calls execute. The server outcome reaches the caller through
 * ChangePasswordCallback, and a failed local check goes straight to the callback.
 */
package app.usecase

import api.graphql.operations.ChangePasswordMutation
import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.counter.EventBus
import app.counter.EventMarker
import app.data.UserSessionStore
import com.prinora.domain.exceptions.FieldFormatException
import app.net.Md5Hasher

class ChangePasswordUseCase(
    val userController: Marker2,
    private val firebaseController: FirebaseController,
    val encryptionHelper: Md5Hasher,
    private val eventHelper: EventBus,
    val mementoHelper: EventMarker
) : UseCase<RequestValues, Unit>() {

    fun changePassword(oldPassword: String, newPassword: String, callback: Callback<Unit>) =
        super.run(
            ChangePasswordRequestValues(
                oldPassword,
                newPassword
            ), callback
        )

    public override fun execute(requestValues: RequestValues, callback: Callback<Unit>) {
        // The cast holds only for requests built by changePassword; any other RequestValues makes
        // it throw ClassCastException.
        requestValues as ChangePasswordRequestValues
        val devicePassword = (userController as UserSessionStore).getDevicePassword()
        // A null stored device password also fails the check, so nothing is sent when no local
        // password exists.
        if (devicePassword != null && devicePassword == encryptionHelper.hash(requestValues.oldPassword))
            (userController as UserSessionStore).settings.execute(
                ChangePasswordMutation(
                    requestValues.oldPassword,
                    requestValues.newPassword
                ), ChangePasswordCallback(callback, this, requestValues)
            )
        else {
            tracker.logWarning("ChangePasswordUseCase", "Incorrect local password check")
            // The server is never contacted in this branch; the caller gets a field-format error
            // about the current password.
            callback.onError(FieldFormatException("The current password is not correct"))
        }
    }

    class ChangePasswordRequestValues(
        val oldPassword: String,
        val newPassword: String
    ) : RequestValues

}
