package app.presenter

import com.prinora.school.navigator.contract.SignInNavigator
import app.route.contracts.ResetPasswordView
import app.usecase.EmailCheckUseCase
import app.usecase.EmailVerificationUseCase

/**
 * Presenter that controls the navigation through the screens to recover a 
 * forgotten password.
 */
class ResetPasswordPresenter(
        view: ResetPasswordView, 
        navigator: SignInNavigator,
        val getResetPasswordUseCase: EmailVerificationUseCase,
        val getRegisterEmailUseCase: EmailCheckUseCase) :
        BasePresenter<ResetPasswordView, SignInNavigator>(view, navigator) {

    /**
     * bindView is required by BasePresenter; this presenter does no binding work when it is
     * called.
     */
    override fun bindView() {
    }

}
