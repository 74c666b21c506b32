/*
 * Starts or stops delivery of board messages for a subscriber id. When there is a current route
 * and shouldSubscribe is true, execute subscribes to messages for that route's school and route.
 * It wraps the callback in MessageSubscriptionCallback to filter out old messages. In every other
 * case it unsubscribes the id.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.RouteController
import app.counter.Marker2
import app.model.student.BoardMessage

/**
 * sharedPreferencesHelper is public because MessageSubscriptionCallback reads the stored route
 * timestamp through it.
 */
class SubscribeMessagesUseCase(
    private val firebaseController: FirebaseController,
    private val routeController: RouteController,
    val sharedPreferencesHelper: Marker2
) : UseCase<RequestValues, BoardMessage>() {


    class SubscribeRequestValues(
        val subscriberId: String,
        val shouldSubscribe: Boolean
    ) : RequestValues

    override fun execute(
        requestValues: RequestValues,
        callback: Callback<BoardMessage>
    ) {
        requestValues as SubscribeRequestValues
        val route = routeController.route
        // A missing route also leads to unsubscribe, even when shouldSubscribe is true.
        if (route != null && requestValues.shouldSubscribe) firebaseController.subscribeToMessages(
            requestValues.subscriberId,
            route.schoolId,
            route.id,
            MessageSubscriptionCallback(this, route.schoolId, route.id, callback),
        ) else firebaseController.unsubscribe(requestValues.subscriberId)
    }

    fun subscribe(
        subscriberId: String,
        shouldSubscribe: Boolean,
        callback: Callback<BoardMessage>? = null,
    ) {
        run(SubscribeRequestValues(subscriberId, shouldSubscribe), callback)
    }
}
