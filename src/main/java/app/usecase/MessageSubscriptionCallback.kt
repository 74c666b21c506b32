/*
 * Passes on only board messages created after the timestamp stored for the school and route. A
 * message at or before that time is dropped without any callback, while errors always pass
 * through.
 */
package app.usecase

import app.core.callback.Callback
import app.model.student.BoardMessage

class MessageSubscriptionCallback(
  private val useCase: SubscribeMessagesUseCase,
  private val schoolId: String,
  private val routeId: String,
  private val callback: Callback<BoardMessage>
) :
  Callback<BoardMessage> {
  override fun onSuccess(response: BoardMessage) {
    val routeTimestamp =
      useCase.sharedPreferencesHelper.getRouteTimestamp(schoolId, routeId)
    if (response.created > routeTimestamp) callback.onSuccess(response)
  }

  override fun onError(exception: Exception) {
    callback.onError(exception)
  }
}
