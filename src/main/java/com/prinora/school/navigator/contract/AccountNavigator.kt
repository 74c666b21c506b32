/*
 * Extends the notifications-icon navigator with a single step that logs out and finishes.
 */
package com.prinora.school.navigator.contract

/**
 * The change-account screen: after the account reset the user signs in again.
 */
interface AccountNavigator : NotificationsIconBaseNavigator {
    fun logOutAndFinish()
}
