package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.RouteController

class SelectedRouteUseCase(private val mRouteController: RouteController) : AsyncUseCase<UseCase.SubscriberTag, RouteController.RouteEvents>() {

    override fun fetch(requestValues: UseCase.SubscriberTag, callback: ErrorCallback<RouteController.RouteEvents>) {
        // The request values are ignored; the callback gets the unread route events as returned.
        callback(mRouteController.getUnreadRouteEvents())
    }
}
