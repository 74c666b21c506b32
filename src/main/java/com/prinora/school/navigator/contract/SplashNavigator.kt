/*
 * Lists what the launch screen's host does after its start checks: go to the walkthrough, a
 * verification code, the launcher or a security check. It also exposes a code and a notification
 * route id, both of which may be null.
 */
package com.prinora.school.navigator.contract

import app.model.student.VerificationCodeInput

/**
 * The launcher: where the app goes after its start checks.
 */
interface SplashNavigator : BaseNavigator {
    fun navigateToWalkthrough()
    fun finishWithVerificationCode(verificationCodeInput: VerificationCodeInput)
    fun dismissNavigator()
    fun finishToLauncher()
    fun isPasswordReset(): Boolean
    fun getCode(): String?
    fun getNotificationRouteId(): String?
    fun openSecurityCheck()
}
