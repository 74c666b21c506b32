package app.presenter

import app.model.student.Person
import com.prinora.school.navigator.contract.NotificationsIconBaseNavigator
import app.route.contracts.BaseView
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import com.prinora.school.helper.LifecycleParentNotificationListener
import com.prinora.school.helper.LifecycleRefreshLastNotificationsListener

/**
 * Encapsulates the logic necessary to provide subscription updates for this 
 * story.
 */
abstract class NotificationPresenter<V : BaseView, N : NotificationsIconBaseNavigator>(
        view: V, 
        navigator: N, 
        refreshLastNotificationsUseCase: RefreshLastNotificationUseCase, 
        havePendingNotifications: HasRoutesUseCase) : 
        BasePresenter<V, N>(view, navigator) {

    /**
     * Created with the presenter; neither listener watches anything until subscribeNotifications
     * is called.
     */
    private val parentNotificationListener = LifecycleParentNotificationListener(havePendingNotifications)

    private val refreshNotificationsListener: LifecycleRefreshLastNotificationsListener = LifecycleRefreshLastNotificationsListener(refreshLastNotificationsUseCase)

    /**
     * Subscribe to listeners.
     */
    fun subscribeNotifications() {
        // Notifications are prepared for every role, but only parents get the two listeners below.
        navigator.hideNotificationsBadge()
        if (userRole == Person.Role.PARENTS) {
            // handle switching the 'notifications' icon 
            parentNotificationListener.watch(view.lifecycle, this) { // has new notifications for me?
                navigator.showNotificationsBadge(it)
            }
            // load last alerts that have been delivered to the user 
            refreshNotificationsListener.watch(view.lifecycle, this) { // were some notifications restored?
                // When notifications were restored, the pending listener is triggered again so the
                // icon reflects them.
                if (it) {
                    parentNotificationListener.notifyListener()
                }
            }
        }
    }

}
