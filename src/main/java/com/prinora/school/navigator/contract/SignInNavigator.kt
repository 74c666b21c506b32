/*
 * Extends the email contract with every step of the sign-in, so one host moves between email
 * entry, verification codes, password creation, sign-up, completion, policies and the walkthrough.
 * getRegistrationCode and getEmail may return null, so callers must handle a flow that has
 * neither.
 */
package com.prinora.school.navigator.contract

import app.model.student.VerificationCodeInput

/**
 * The sign-in: email, verification code, password and contact-request screens.
 */
interface SignInNavigator : EmailNavigator {
    fun closeContactRequest()
    fun showPasswordSetterScreen()
    fun showCreatePasswordScreen()
    fun showEmailEntry(email: String)
    fun showSchoolEmailScreen(email: String)
    fun getRegistrationCode(): String?
    fun showSignUpScreen()
    fun dismissNavigator()
    fun navigateToWalkthrough()
    fun showLoginScreen()
    fun showRegistrationCompleteScreen()
    fun showVerificationCodeScreen(verificationCodeInput: VerificationCodeInput)
    fun showVerificationCodeForNewEmail(email: String)
    fun showDefaultScreen()
    fun showPrivacyPolicies()
    fun getEmail(): String?
}
