/*
 * Drives the message board screen. On bind it subscribes to notifications, reads the length limit
 * from resources, clears message notifications and loads all board messages. Results come back
 * through a callback and are applied to the view as tasks on activeQueue: AddMessagesAction for
 * data and ShowMessageErrorAction for failures. For parents, a load also records the newest
 * message's creation time as last seen. isValidMessage depends on bindView having run first,
 * because the limit starts at zero.
 */
package app.presenter

import com.prinora.school.R

import app.model.student.BoardMessage
import app.model.student.Person
import app.route.contracts.TripDetailView
import app.core.callback.Callback
import app.usecase.RouteSchoolUseCase
import app.usecase.UseCaseInjector
import app.usecase.RouteTimestampUseCase
import app.usecase.SendMessageUseCase
import app.usecase.SubscribeMessagesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.HasRoutesUseCase
import com.prinora.school.navigator.contract.MessageBoardNavigator

class MessageBoardPresenter(view: TripDetailView,
                            navigator: MessageBoardNavigator,
                            refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
                            havePendingNotifications: HasRoutesUseCase,
                            private val getAllBoardMessages: RouteSchoolUseCase,
                            internal val publishMessagesUseCase: SendMessageUseCase,
                            internal val subscribeNewEntriesUseCase: SubscribeMessagesUseCase,
                            private val setLastSeenBoardMessagesUseCase: RouteTimestampUseCase
) : NotificationPresenter<TripDetailView, MessageBoardNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    /**
     * Upper bound for message length, read from resources in bindView. While it is still 0,
     * isValidMessage rejects every text, since a non-blank text has length 1 or more.
     */
    private var maxMessageLength = 0

    override fun bindView() {
        subscribeNotifications()

        maxMessageLength = getContext().resources.getInteger(R.integer.max_message_board_strict_length)

        navigator.clearMessageNotifications()

        // Only monitors get the loading indicator when the board binds.
        if(userRole == Person.Role.MONITOR) {
            view.showTripDetailLoading()
        }
        // Passing false as showNew means the queued AddMessagesAction does not call
        // hideTripDetailLoading.
        loadMessages(false)
    }

    /**
     * Fetches every board message with empty request values. showNew is forwarded as
     * AddMessagesAction's notify flag, which decides whether the loading indicator is hidden after
     * the merge.
     */
    fun loadMessages(showNew: Boolean) {
        getAllBoardMessages.run(
                UseCaseInjector.EMPTY_REQUEST_VALUES,
                object: Callback<List<BoardMessage>> {
                    override fun onSuccess(response: List<BoardMessage>) {
                        // The adapter merge is deferred to activeQueue, while the last-seen update
                        // below starts at once, without waiting for that task.
                        activeQueue.queueTask(AddMessagesAction(this@MessageBoardPresenter, response, showNew))
                        if(userRole == Person.Role.PARENTS) {
                            // Only parents record the newest message's time as last seen. maxByOrNull
                            // gives null on an empty list, and then nothing is recorded.
                            val lastSeenMessage = response.maxByOrNull { m -> m.created }
                            lastSeenMessage?.let {
                                // A null callback is passed, so the outcome of recording last seen
                                // is not observed.
                                setLastSeenBoardMessagesUseCase.run(RouteTimestampUseCase.TimestampRequestValues(it.created), null)
                            }
                        }
                    }

                    override fun onError(exception: Exception) {
                        activeQueue.queueTask(ShowMessageErrorAction(this@MessageBoardPresenter, exception))
                    }
                }
        )
    }
    /**
     * Queued on load failure so that the exception is shown on the presenter's view.
     */
    private class ShowMessageErrorAction(private val s:  MessageBoardPresenter,
                                private val exception: Exception) : () -> Unit {
        override fun invoke() {
            s.view.showError(exception)
        }
    }
    /**
     * Example: if the resource gives 200, a 200-character text passes, a 201-character text fails,
     * and text made only of whitespace fails at any length.
     */
    fun isValidMessage(inputText: String): Boolean {
        return inputText.isNotBlank() && inputText.length <= maxMessageLength
    }
}
