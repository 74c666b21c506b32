/*
 * Answers with the route events that the RouteController reports as unread, read inside execute on
 * each run and handed to the ErrorCallback's onError.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.RouteController
import app.model.student.RouteEvent

class GetPendingNotificationsUseCase(private val mRouteController: RouteController) : AsyncUseCase<RequestValues, List<RouteEvent>>() {

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<List<RouteEvent>>) {
        // The request values are ignored; the callback gets the unread route events as returned.
        callback.onError(mRouteController.getUnreadRouteEvents())
    }
}
