/*
 * requestChange keeps at most one callback per ChangeKind; subscribing a kind again replaces its
 * callback. The first request resets lastState and starts execute through run with a
 * StatusDispatcher, which becomes the Firebase route status listener; removing the last request
 * removes that listener. The dispatcher notifies a snapshot of the requests taken under the lock,
 * so callbacks may subscribe or unsubscribe while it runs.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.RouteController
import app.model.student.NotificationRouteState

/**
 * Follows the status (active, last visited stop) of the selected route while anyone asks for it. ONLY_IS_ACTIVE
 * requests hear of a change of the active state only; ANY_CHANGE requests hear of every change. The live listener
 * starts with the first request and stops when the last one is released.
 */
class MonitorRouteUseCase(
    private val firebaseController: FirebaseController,
    private val routeController: RouteController
) : UseCase<RequestValues, NotificationRouteState>() {

    enum class ChangeKind { ONLY_IS_ACTIVE, ANY_CHANGE }

    private val requests = mutableMapOf<ChangeKind, Callback<NotificationRouteState>?>()
    private var lastState: NotificationRouteState? = null

    fun requestChange(kind: ChangeKind, subscribe: Boolean, callback: Callback<NotificationRouteState>? = null) {
        // Reading the state before and after in one synchronized block means only one of two
        // racing first subscriptions sees the change from empty to busy.
        val (wasListening, listening) = synchronized(requests) {
            val before = requests.isNotEmpty()
            // A null callback still counts as a request and keeps the listener running; its
            // notifications are skipped by the ?. calls.
            if (subscribe) requests[kind] = callback else requests.remove(kind)
            before to requests.isNotEmpty()
        }
        if (listening && !wasListening) {
            lastState = null
            run(UseCaseInjector.EMPTY_REQUEST_VALUES, StatusDispatcher())
        } else if (!listening && wasListening) {
            firebaseController.removeRouteStatusListener()
        }
    }

    override fun execute(requestValues: RequestValues, callback: Callback<NotificationRouteState>) {
        val route = routeController.route
        if (route == null) {
            callback.onError(UseCaseInjector.getFailure(10035))
            return
        }
        firebaseController.listenRouteStatus(route.schoolId, route.id, callback)
    }

    private inner class StatusDispatcher : Callback<NotificationRouteState> {
        override fun onSuccess(result: NotificationRouteState) {
            // After a restart lastState is null, so a status whose isActive is true or false
            // reaches both kinds; later, true followed by true reaches only ANY_CHANGE.
            val activeChanged = lastState?.isActive != result.isActive
            lastState = result
            listeners().forEach { (kind, callback) ->
                if (kind == ChangeKind.ANY_CHANGE || activeChanged) callback?.onSuccess(result)
            }
        }

        override fun onError(error: Exception) = listeners().forEach { it.second?.onError(error) }

        private fun listeners() = synchronized(requests) { requests.toList() }
    }
}
