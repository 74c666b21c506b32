package com.prinora.school.navigator.contract

import app.dialog.ModalDialogFragment

/**
 * What every screen's activity offers its fragments and presenters.
 */
interface BaseNavigator {
    fun getListener(name: String): ((ModalDialogFragment, String?) -> Unit)?
    fun setListener(name: String, callback: (ModalDialogFragment, String?) -> Unit)
    fun closeOtherActivities()
    fun getStringResource(resId: Int): String
    fun getFormattedString(resId: Int, vararg formatArgs: String): String
    fun dialPhone(phoneNumber: String)
    fun disableUpNavigation()
    fun enableUpNavigation()
    fun hideKeyboard()
    fun onBackPressed()
}
