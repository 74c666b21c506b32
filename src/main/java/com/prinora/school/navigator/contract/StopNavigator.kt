/*
 * Its single extra step leads on to the walkthrough.
 */
package com.prinora.school.navigator.contract

/**
 * Leaves the contact-request confirmation.
 */
interface StopNavigator : BaseNavigator {
    fun navigateToWalkthrough()
}
