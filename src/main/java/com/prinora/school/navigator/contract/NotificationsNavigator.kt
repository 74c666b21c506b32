/*
 * Adds showing the toolbar to the notifications-icon contract.
 */
package com.prinora.school.navigator.contract

/**
 * An activity that can show the notifications list.
 */
interface NotificationsNavigator : NotificationsIconBaseNavigator {
    fun showToolbar()
}
