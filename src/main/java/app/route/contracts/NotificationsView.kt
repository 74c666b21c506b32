/*
 * The presenter fills the timeline through the adapter this view returns.
 */
package app.route.contracts

import app.parent.ui.NotificationListAdapter

/**
 * The notifications timeline.
 */
interface NotificationsView : BaseView {
    fun getNotificationsAdapter(): NotificationListAdapter
}
