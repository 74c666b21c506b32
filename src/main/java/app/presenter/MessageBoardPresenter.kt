package app.presenter

import com.prinora.school.R

import app.model.student.BoardMessage
import app.usecase.LoginStatus
import app.route.contracts.TripDetailView
import app.core.callback.Callback
import app.usecase.UseCase
import app.usecase.RouteTimestampUseCase
import app.usecase.SendMessageUseCase
import app.usecase.SubscribeMessagesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.HasRoutesUseCase
import com.prinora.school.navigator.contract.ClosableNavigator

class MessageBoardPresenter(view: TripDetailView,
                            navigator: ClosableNavigator,
                            refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
                            havePendingNotifications: HasRoutesUseCase,
                            private val getAllBoardMessages: UseCase,
                            private val publishBoardMessagesUseCase: SendMessageUseCase,
                            private val subscribeMessagesBoardNewEntriesUseCase: SubscribeMessagesUseCase,
                            private val setLastSeenBoardMessagesUseCase: RouteTimestampUseCase
) : NotificationPresenter<TripDetailView, ClosableNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    /**
     * Stays 0 until bindView reads the resource, so isValidMessage rejects every input before
     * binding.
     */
    private var maxMessageLength = 0

    override fun bindView() {
        refreshNotifications()

        maxMessageLength = context.resources.getInteger(R.integer.max_message_board_strict_length)

        navigator.clearMessageNotifications()

        if(userRole == LoginStatus.MONITOR) {
            view.showLoadingTrips()
        }
        // The first load passes false, so the list does not scroll to the end.
        loadMessages(false)
    }

    fun loadMessages(showNew: Boolean) {
        getAllBoardMessages.run(
                EMPTY_REQUEST_VALUES,
                object: Callback<List<BoardMessage>> {
                    override fun onSuccess(response: List<BoardMessage>) {
                        // View updates are queued on activeQueue rather than run directly inside
                        // the use case callback.
                        activeQueue.run(AddMessagesAction(this@MessageBoardPresenter, response, showNew))
                        if(userRole == LoginStatus.PARENTS) {
                            // Only parents record the newest message's time as last seen. maxByOrNull
                            // gives null on an empty list, and then nothing is recorded.
                            val lastSeenMessage = response.maxByOrNull { m -> m.created }
                            lastSeenMessage?.let {
                                setLastSeenBoardMessagesUseCase.run(RouteTimestampUseCase.TimestampRequestValues(it.created), null)
                            }
                        }
                    }

                    override fun onError(exception: Exception) {
                        activeQueue.run(ShowMessageErrorAction(this@MessageBoardPresenter, exception))
                    }
                }
        )
    }
    private class ShowMessageErrorAction(private val s:  MessageBoardPresenter,
                                private val exception: Exception) : () -> Unit {
        override fun invoke() {
            s.view.showError(exception)
        }
    }
    /**
     * Rejects blank text and text longer than the resource limit. With a limit of 5, "hello"
     * passes, while "hello!" and "   " fail.
     */
    fun isValidMessage(inputText: String): Boolean {
        return inputText.isNotBlank() && inputText.length <= maxMessageLength
    }
}
