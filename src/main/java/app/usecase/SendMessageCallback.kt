/*
 * Built around the caller's callback for one route; the timestamp is stored through the
 * SendMessageUseCase's sharedPreferencesHelper, keyed by the route's school id and id, while an
 * error is forwarded with no stored change.
 */
package app.usecase

import app.core.callback.Callback
import app.model.student.BoardMessage
import app.model.student.Route

/**
 * A message sent to the board counts as seen: the route's board timestamp moves to it before the caller hears of it.
 */
class SendMessageCallback(
    private val useCase: SendMessageUseCase,
    private val route: Route,
    private val callback: Callback<BoardMessage>
) : Callback<BoardMessage> {
    override fun onSuccess(result: BoardMessage) {
        useCase.sharedPreferencesHelper.setRouteTimestamp(route.schoolId, route.id, result.created)
        callback.onSuccess(result)
    }

    override fun onError(error: Exception) = callback.onError(error)
}
