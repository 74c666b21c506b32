/*
 * A badge-capable navigator that can close its dialog and reveal a save button.
 */
package com.prinora.school.navigator.contract

/**
 * Notification settings shown as a dialog, with their own save button.
 */
interface DialogNavigator : NotificationsIconBaseNavigator {
    fun closeDialog()
    fun showSaveButton()
}
