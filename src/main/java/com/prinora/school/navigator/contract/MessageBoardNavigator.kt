/*
 * Closes the board and clears its message notifications.
 */
package com.prinora.school.navigator.contract

/**
 * The message board.
 */
interface MessageBoardNavigator : NotificationsIconBaseNavigator {
    fun closeScreen()
    fun clearMessageNotifications()
}
