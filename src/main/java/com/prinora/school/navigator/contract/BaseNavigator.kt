/*
 * Every other navigator contract extends this one. Any screen's activity must therefore offer
 * resource strings, dialing, up navigation, keyboard and back handling, and the ModalListenerHost
 * members.
 */
package com.prinora.school.navigator.contract

import app.dialog.ModalListenerHost

/**
 * What every screen's activity offers its fragments and presenters.
 */
interface BaseNavigator : ModalListenerHost {
    fun closeOtherActivities()
    fun getStringResource(resId: Int): String
    fun getFormattedString(resId: Int, vararg formatArgs: String): String
    fun dialPhone(phoneNumber: String)
    fun disableUpNavigation()
    fun enableUpNavigation()
    fun hideKeyboard()
    fun onBackPressed()
}
