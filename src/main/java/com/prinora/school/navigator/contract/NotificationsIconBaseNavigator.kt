/*
 * Screens extending this show or hide the notifications badge, with a flag for unread ones, and
 * can show back.
 */
package com.prinora.school.navigator.contract

/**
 * An activity with the notifications menu item: its badge follows the pending notifications.
 */
interface NotificationsIconBaseNavigator : BaseNavigator {
    fun hideNotificationsBadge()
    fun showNotificationsBadge(anyUnread: Boolean)
    fun showBackButton()
}
