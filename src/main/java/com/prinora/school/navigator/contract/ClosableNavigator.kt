package com.prinora.school.navigator.contract

/**
 * The message board.
 */
interface ClosableNavigator : Navigator {
    fun closeScreen()
    fun clearMessageNotifications()
}
