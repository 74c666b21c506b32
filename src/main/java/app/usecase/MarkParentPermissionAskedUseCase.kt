/*
 * Stores user_parent_did_ask_permission as true in user_data through the host of the
 * UserSessionStore, which must itself be a PreferencesStore, then answers Unit through onError,
 * whatever the request values, which may be null.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.Marker2
import app.data.UserSessionStore
import app.net.PreferencesStore

class MarkParentPermissionAskedUseCase(private val userController: Marker2)
    : AsyncUseCase<RequestValues?, Unit>() {
    override fun execute(
        requestValues: RequestValues?,
        callback: ErrorCallback<Unit>
    ) {
        ((userController as UserSessionStore).host as PreferencesStore).getEditor("user_data")
            .putBoolean("user_parent_did_ask_permission", true).apply()
        callback.onError(Unit)
    }
}
