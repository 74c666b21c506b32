/*
 * Wraps the caller's callback for a password change. On success it stores the new password through
 * the use case's user controller and memento helper before notifying the caller. Errors pass
 * straight through unchanged.
 */
package app.usecase

import app.core.callback.Callback

/**
 * Once the backend took the new password, it becomes the local one and the one that keeps the Firebase sign-in.
 */
class ChangePasswordCallback(
    private val callback: Callback<Unit>,
    private val useCase: ChangePasswordUseCase,
    private val requestValues: ChangePasswordUseCase.ChangePasswordRequestValues
) : Callback<Any?> {
    override fun onSuccess(result: Any?) {
        useCase.userController.savePassword(requestValues.newPassword)
        useCase.mementoHelper.scheduleSave(requestValues.newPassword)
        callback.onSuccess(Unit)
    }

    override fun onError(error: Exception) = callback.onError(error)
}
