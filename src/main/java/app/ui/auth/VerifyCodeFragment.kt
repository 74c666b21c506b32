/*
 * Lets the user type a verification code and hands it to VerifyCodePresenter, which
 * createPresenter builds from AppContainer services and the hosting activity acting as
 * SignInNavigator. On first creation with a non-empty code in its arguments, it fills the field
 * and starts verification itself. The presenter's isVerifying flag is saved in onSaveInstanceState
 * and restored in onCreate, which stops this from repeating after recreation. The verify button is
 * enabled only while the trimmed input is non-empty.
 */
package app.ui.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.viewbinding.ViewBinding
import com.prinora.school.R
import com.prinora.school.component.UnderlineTextView
import app.ui.binding.EditTextBinding
import com.prinora.school.navigator.contract.SignInNavigator
import app.util.setOnDoneAction
import app.common.android.ext.navigation.verificationCodeInputFrom
import app.route.contracts.VerifyCodeView
import app.model.student.VerificationCodeInput
import app.presenter.BasePresenter
import app.presenter.VerifyCodePresenter
import app.di.AppContainer
import app.usecase.VerifyCodeUseCase

class VerifyCodeFragment : BaseFragment(), VerifyCodeView {

    private lateinit var mBtnVerify: Button
    private lateinit var mEtCode: EditText
    private lateinit var mTvResendCode: UnderlineTextView

    override fun getScreenName(): String = "VerifyCodeView"

    override fun createPresenter(): BasePresenter<*, *> {
        val appComponent = AppContainer.getInstance()
        // The hosting activity must implement SignInNavigator, or this cast throws.
        val signInFlowNavigator = activity as SignInNavigator
        val verifyCodeUseCase = VerifyCodeUseCase(appComponent.provideUserController()).apply { appComponent.injectDependencies(this) }
        val userRepository = appComponent.provideUserRepository()
        val schoolRepository = appComponent.provideSchoolRepository()

        return VerifyCodePresenter(
            view = this,
            navigator = signInFlowNavigator,
            checkVerifyCodeUseCase = verifyCodeUseCase,
            getResetPasswordUseCase = userRepository,
            getRegisterEmailUseCase = schoolRepository
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handle the given code only once, also after the fragment is recreated
        val presenter = presenter as VerifyCodePresenter
        // A saved true means the argument input was already handled, so the block below is
        // skipped.
        savedInstanceState?.let { state ->
            presenter.isVerifying = state.getBoolean(STATE_PROCESS)
        }

        if (!presenter.isVerifying) {
            presenter.isVerifying = true

            // Get input data from View (getVerificationCodeInput is specified by VerifyCodeView interface)
            val data = getVerificationCodeInput()
            if (!data.code.isEmpty()) {
                // Filling is queued rather than called directly, because mEtCode is assigned only
                // in onBindViews.
                presenter.activeQueue.queueTask { fillCode(data.code) }
                presenter.verifyCode(data)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = EditTextBinding.inflate(inflater, container, false)

    override fun onBindViews(view: View) {
        mBtnVerify = view.findViewById(R.id.btnVerify)
        mEtCode = view.findViewById(R.id.etCode)
        mTvResendCode = view.findViewById(R.id.tvResendCode)

        // This sets the initial enabled state; the text watcher keeps it current afterwards.
        updateButtonState()
    }

    override fun setupListeners() {
        setClickAction(mBtnVerify) { (presenter as VerifyCodePresenter).verifyCode(enteredCode) }
        // Resend opens the verification code screen again with the same input read from the
        // arguments.
        setClickAction(mTvResendCode) { (presenter as VerifyCodePresenter).navigator.showVerificationCodeScreen(getVerificationCodeInput()) }
        // The keyboard done action goes through activeQueue, while the button calls verifyCode
        // directly.
        mEtCode.setOnDoneAction { presenter.activeQueue.queueTask { (presenter as VerifyCodePresenter).verifyCode(enteredCode) } }
        addTextWatcher(mEtCode, object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    internal val enteredCode
        get() = mEtCode.text.toString().trim()

    private fun updateButtonState() {
        mBtnVerify.isEnabled = enteredCode.isNotEmpty()
    }

    override fun fillCode(registrationCode: String) {
        mEtCode.append(registrationCode)
    }

    /**
     * Throws if the arguments hold no verification input; onCreate and the resend action both rely
     * on this.
     */
    override fun getVerificationCodeInput(): VerificationCodeInput = verificationCodeInputFrom(arguments)!!

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_PROCESS, (presenter as VerifyCodePresenter).isVerifying)
    }

}

/**
 * Bundle key under which the presenter's isVerifying flag is saved and restored.
 */
private const val STATE_PROCESS = "schools_vcp_did_process_input"
