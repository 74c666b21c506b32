/*
 * Its single extra step dismisses the navigator after the password.
 */
package com.prinora.school.navigator.contract

/**
 * Leaves the sign-in once the password is done.
 */
interface SuccessPasswordNavigator : BaseNavigator {
    fun dismissNavigator()
}
