/*
 * Shows the full notification list whenever the pending-notification state is reported for this
 * screen's lifecycle.
 */
package app.presenter

import com.prinora.school.navigator.contract.NotificationsNavigator
import app.route.contracts.NotificationsView
import app.usecase.ClearDatabaseUseCase
import app.usecase.HasRoutesUseCase
import app.usecase.ParentsListUseCase
import com.prinora.school.helper.LifecycleParentNotificationListener

class NotificationsPresenter(view: NotificationsView,
                             navigator: NotificationsNavigator,
                             private val getAllNotificationsUseCase: ParentsListUseCase,
                             internal val removePendingNotificationsUseCase: ClearDatabaseUseCase,
                             havePendingNotifications: HasRoutesUseCase) : BasePresenter<NotificationsView, NotificationsNavigator>(view, navigator) {

    /**
     * Bound in bindView to the view lifecycle, and each report it makes leads to one fetch.
     */
    private val pendingNotifications =
        LifecycleParentNotificationListener(havePendingNotifications)

    /**
     * The boolean is ignored, so every report, true or false, shows loading and starts a fresh
     * fetch whose result goes to NotificationsCallback.
     */
    private fun onNotificationsHandled(haveNotifications: Boolean) {
        view.showLoading()
        getAllNotificationsUseCase.fetch(NotificationsCallback(this@NotificationsPresenter))
    }

    override fun bindView() {
        // Toolbar and back button are set before watching, so they appear even if no report ever
        // arrives.
        navigator.showToolbar()
        navigator.showBackButton()
        pendingNotifications.watch(view.lifecycle, this) { onNotificationsHandled(it) }

    }
}
