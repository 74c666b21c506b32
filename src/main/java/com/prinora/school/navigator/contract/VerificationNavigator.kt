package com.prinora.school.navigator.contract

/**
 * Leaves the sign-in once the password is done.
 */
interface VerificationNavigator : BaseNavigator {
    fun dismissNavigator()
}
