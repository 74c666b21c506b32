package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.RouteController

class SelectedRouteUseCase(private val mRouteController: RouteController) : AsyncUseCase<RequestValues, RouteController.RouteEvents>() {

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<RouteController.RouteEvents>) {
        // The request values are ignored; the callback gets the unread route events as returned.
        callback(mRouteController.getUnreadRouteEvents())
    }
}
