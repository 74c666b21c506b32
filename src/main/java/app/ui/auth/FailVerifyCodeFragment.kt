/*
 * Shows a screen after a failed verification code, with two actions: request a new code or go
 * back. A new-code click reads the VerificationCodeInput from the fragment arguments, through the
 * presenter's view, and sends the email again down either the reset-password path or the
 * registration path, showing loading first. The presenter is a ResetPasswordPresenter built from
 * the container's user and school repositories, and the activity must implement SignInNavigator.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.model.student.VerificationCodeInput
import com.prinora.school.navigator.contract.SignInNavigator
import app.presenter.BasePresenter
import app.presenter.ResetPasswordPresenter
import app.presenter.RouteCallback
import app.presenter.VerificationCallback
import app.route.contracts.ResetPasswordView
import app.ui.binding.LinearButtonsAltBinding
import app.common.android.ext.navigation.verificationCodeInputFrom
import com.prinora.school.R
import com.prinora.school.navigator.BaseNavigatorImpl

class FailVerifyCodeFragment : BaseFragment(), ResetPasswordView {

    lateinit var mBtnNewCode: Button
    lateinit var mBtnRetry: Button

    override fun getScreenName(): String
        = "FailVerifyCodeView"

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding =
        LinearButtonsAltBinding.inflate(inflater, container, false)

    override fun onBindViews(view: View) {
        mBtnNewCode = view.findViewById(R.id.btnNewCode)
        mBtnRetry = view.findViewById(R.id.btnRetry)
    }

    override fun createPresenter(): BasePresenter<*, *> =
        with(AppContainer.getInstance()) {
            ResetPasswordPresenter(
                this@FailVerifyCodeFragment,
                (activity as SignInNavigator),
                provideUserRepository(),
                provideSchoolRepository()
            )
        }

    override fun setupListeners() {
        mBtnNewCode.setClickAction {
            presenter.let { it as ResetPasswordPresenter }.let {
                val input = it.view.verificationCodeInput
                // isResetPassword picks the flow: true calls verifyEmail with a RouteCallback, and
                // false calls checkEmail with a VerificationCallback; both callbacks get the
                // presenter and the same email.
                if (input.isResetPassword) {
                    val email = input.email
                    it.view.showLoading()
                    it.getResetPasswordUseCase.verifyEmail(email, RouteCallback(it, email))
                } else {
                    val email = input.email
                    it.view.showLoading()
                    it.getRegisterEmailUseCase.checkEmail(email, VerificationCallback(it, email))
                }
            }
        }
        mBtnRetry.setClickAction {
            ((presenter as ResetPasswordPresenter).navigator as BaseNavigatorImpl).onBackPressed()
        }
    }

    /**
     * The input is read from the arguments again on each access, and the double-bang throws if the
     * arguments hold no input.
     */
    override val verificationCodeInput: VerificationCodeInput
        get() = verificationCodeInputFrom(arguments)!!
}
