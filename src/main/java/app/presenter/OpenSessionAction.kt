/*
 * Decides where the splash screen goes after the login check. With both a user id and a navigator
 * code present, it finishes with a VerificationCodeInput that carries the password-reset flag. If
 * either is null, it navigates to the walkthrough.
 */
package app.presenter

import com.prinora.school.navigator.SplashNavigatorImpl

import app.model.student.VerificationCodeInput
import app.usecase.CheckLoggedInUseCase

class OpenSessionAction(
        private val owner: SplashPresenter,
        private val login: CheckLoggedInUseCase.LoginStatus) : () -> Unit {

    override fun invoke() {
        val code = owner.navigator.getCode()
        val userId = login.userId

        if(userId != null && code != null)  with(owner) {
            navigator.finishWithVerificationCode(VerificationCodeInput(userId, code, navigator.isPasswordReset()))
        } else {
            owner.navigateTo(SplashNavigatorImpl.Destination.WALKTHROUGH)
        }
    }
}
