/*
 * Supplies a title resource and starts a code request for an email.
 */
package com.prinora.school.navigator.contract

/**
 * Sends a verification code to an email.
 */
interface EmailNavigator : BaseNavigator {
    val titleResId: Int
    fun requestCodeByEmail(email: String)
}
