/*
 * Presenter for the change-password screen. Besides the notification subscription, it listens on
 * the event bus for events tagged with NamedOperation's simple class name.
 */
package app.presenter

import app.counter.EventBus
import app.counter.EventBusImpl
import app.core.callback.NamedOperation
import app.di.TrackerImpl
import com.prinora.school.navigator.contract.ScreenNavigator
import app.ui.auth.ChangePasswordView
import app.usecase.ChangePasswordUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase

class ChangePasswordPresenter(view: ChangePasswordView,
                              navigator: ScreenNavigator,
                              internal val eventHelper: EventBus,
                              internal val changePasswordUseCase: ChangePasswordUseCase,
                              havePendingNotifications: HasRoutesUseCase,
                              refreshLastNotificationsUseCase: RefreshLastNotificationUseCase) : NotificationPresenter<ChangePasswordView, ScreenNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    override fun bindView() {
        subscribeNotifications()

        // Each such event is logged and then queues a PasswordChangeEndedAction on activeQueue, so
        // the follow-up runs through the presenter's task queue.
        val eventTag = NamedOperation::class.java.simpleName
        (eventHelper as EventBusImpl).register(this, eventTag) { event ->
            (tracker as TrackerImpl).logSilently("ChangePasswordPresenter", event.toString())
            activeQueue.queueTask(PasswordChangeEndedAction(this))
        }
    }
}
