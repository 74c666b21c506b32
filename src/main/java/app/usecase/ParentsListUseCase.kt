/*
 * Lists the parent notifications of the loaded user. fetch runs the use case with the shared empty
 * request values, and execute passes the user's id to the Firebase controller, which delivers the
 * list to the callback.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.data.FirebaseControllerImpl
import app.model.student.NotificationParent

class ParentsListUseCase(
    private val firebaseController: FirebaseController,
    private val userController: Marker2
) : UseCase<RequestValues, List<NotificationParent>>() {
    fun fetch(callback: Callback<List<NotificationParent>>) =
        super.run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)

    /**
     * The user id is asserted with !!, so a user without an id makes execute throw
     * NullPointerException instead of calling the callback.
     */
    public override fun execute(
        requestValues: RequestValues,
        callback: Callback<List<NotificationParent>>
    ) = (firebaseController as FirebaseControllerImpl).listNotifications(
        userController.loadUser().id!!, false, callback
    )

}
