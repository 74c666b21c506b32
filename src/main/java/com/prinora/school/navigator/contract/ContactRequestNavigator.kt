/*
 * Lets the contact request close itself, on top of the base navigator.
 */
package com.prinora.school.navigator.contract

/**
 * Hosts the contact request; shows its confirmation once sent.
 */
interface ContactRequestNavigator : BaseNavigator {
    fun closeContactRequest()
}
