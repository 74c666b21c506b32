/*
 * Also an Action, so the host can be passed wherever an Action is expected.
 * onPasswordViewTypeSelected gets the next step as a Runnable that may be null.
 */
package com.prinora.school.navigator.contract

import app.core.callback.Action
import app.route.contracts.PasswordView.PasswordViewType

/**
 * Hosts the password screen; run() is what a recognised fingerprint does.
 */
interface PasswordNavigator : BaseNavigator, Action {
    fun isReturnBack(): Boolean
    fun openRecovery()
    fun showEmailVerification(email: String)
    fun onPasswordViewTypeSelected(passwordViewType: PasswordViewType, nextPassAction: Runnable?)
}
