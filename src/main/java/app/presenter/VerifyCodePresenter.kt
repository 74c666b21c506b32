/*
 * Handles entry of a verification code during sign-in. verifyCode shows loading, hides the
 * keyboard and passes the code to the verify use case. A completed check queues a
 * ViewRefreshAction with the boolean result and the full input, while a failure queues hiding
 * loading and showing the error.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.VerificationCodeInput
import app.route.contracts.VerifyCodeView
import com.prinora.school.navigator.contract.SignInNavigator
import app.usecase.EmailCheckUseCase
import app.usecase.EmailVerificationUseCase
import app.usecase.VerifyCodeUseCase

class VerifyCodePresenter(
    view: VerifyCodeView,
    navigator: SignInNavigator,
    private val checkVerifyCodeUseCase: VerifyCodeUseCase,
    val getResetPasswordUseCase: EmailVerificationUseCase,
    val getRegisterEmailUseCase: EmailCheckUseCase
) : BasePresenter<VerifyCodeView, SignInNavigator>(
    view,
    navigator
) {

    var isVerifying = false

    override fun bindView() {
        navigator.enableUpNavigation()
    }

    fun verifyCode(verificationCodeInput: VerificationCodeInput) {
        view.showLoading()
        navigator.hideKeyboard()
        checkVerifyCodeUseCase.verifyCode(
            verificationCodeInput.code,
            object : Callback<Boolean> {
                override fun onSuccess(o: Boolean) {
                    val isVerifyCode = o
                    // True and false results are both queued here; this callback does not branch
                    // on the value.
                    activeQueue.queueTask(ViewRefreshAction(this@VerifyCodePresenter,
                        isVerifyCode, verificationCodeInput))
                }

                override fun onError(exception: Exception) {
                    activeQueue.queueTask {
                        view.hideLoading()
                        view.showError(exception)
                    }
                }
            })
    }

    /**
     * Keeps the email and reset-password flag from the view's current input and replaces only the
     * code.
     */
    fun verifyCode(code: String) {
        val input = view.getVerificationCodeInput()
        verifyCode(VerificationCodeInput(input.email, code, input.isResetPassword))
    }

}
