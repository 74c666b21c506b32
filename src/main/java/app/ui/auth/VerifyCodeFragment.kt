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
import com.prinora.school.databinding.ViewVerifyCodeBinding
import com.prinora.school.navigator.contract.SignInNavigator
import app.extensions.onDone
import app.extensions.toVerificationCodeInput
import app.route.contracts.VerifyCodeView
import app.model.student.VerificationCodeInput
import app.presenter.BasePresenter
import app.presenter.VerifyCodePresenter
import app.di.AppContainer
import app.usecase.VerifyCodeUseCase

/**
 * Shows the code passed in the arguments and lets the user enter or resend one. A code from the
 * arguments is submitted at most once, even across recreation.
 */
class VerifyCodeFragment : BaseFragment(), VerifyCodeView {

    private lateinit var mBtnVerify: Button
    private lateinit var mEtCode: EditText
    private lateinit var mTvResendCode: UnderlineTextView

    override fun getViewName() = "VerifyCodeView"

    override fun createPresenter(): BasePresenter {
        val appComponent = AppContainer.getInstance()
        val signInFlowNavigator = activity as SignInNavigator
        val verifyCodeUseCase = VerifyCodeUseCase(appComponent.provideUserController()).apply { appComponent.injectDependencies(this) }
        val userRepository = appComponent.provideUserRepository()
        val schoolRepository = appComponent.provideSchoolRepository()

        return VerifyCodePresenter(
            view = this,
            signInFlowNavigator = signInFlowNavigator,
            verifyCodeUseCase = verifyCodeUseCase,
            getResetPasswordUseCase = userRepository,
            checkEmailUseCase = schoolRepository
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Handle the given code only once, also after the fragment is recreated
        val presenter = presenter as VerifyCodePresenter
        // Restores the flag so a recreated fragment does not submit the same code again.
        savedInstanceState?.let { state ->
            presenter.isVerifying = state.getBoolean(STATE_PROCESS)
        }

        // The flag is set before verifying, so it stays set when there is no code. That keeps
        // later recreations from checking the arguments again.
        if (!presenter.isVerifying) {
            presenter.isVerifying = true

            // Get input data from View (getVerificationCodeInput is specified by VerifyCodeView interface)
            val data = getVerificationCodeInput()
            // With an empty code nothing is filled or submitted, and the user types the code by
            // hand.
            if (!data.code.isEmpty()) {
                fillCode(data.code)
                presenter.verifyCode(data)
            }
        }
    }

    override fun createBinding(inflater: LayoutInflater, containers: ViewGroup?): ViewBinding = ViewVerifyCodeBinding.inflate(inflater, containers, false)

    override fun onBindViews(view: View) {
        mBtnVerify = view.findViewById(R.id.btnVerify)
        mEtCode = view.findViewById(R.id.etCode)
        mTvResendCode = view.findViewById(R.id.tvResendCode)

        // The button state comes from the presenter's canSubmit, applied as soon as the views
        // exist.
        updateButtonState()
    }

    override fun setupListeners() {
        setClickAction(mBtnVerify) { (presenter as VerifyCodePresenter).onCodeSubmitted(enteredCode) }
        setClickAction(mTvResendCode) { (presenter as VerifyCodePresenter).onRefreshCodeClicked() }
        mEtCode.onDone { (presenter as VerifyCodePresenter).onCodeAllowInputAfterResponse { (presenter as VerifyCodePresenter).onCodeSubmitted(enteredCode) } }
        addTextWatcher(mEtCode, object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Trimmed, so surrounding whitespace never affects canSubmit or the submitted code.
     */
    private val enteredCode
        get() = mEtCode.text.toString().trim()

    private fun updateButtonState() {
        mBtnVerify.isEnabled = (presenter as VerifyCodePresenter).canSubmit(enteredCode)
    }

    override fun fillCode(registrationCode: String) {
        // Appends rather than replaces, so any text already in the field stays in front of the
        // code.
        mEtCode.append(registrationCode)
    }

    /**
     * Throws when the arguments give no input, because of the !! on the converted value.
     */
    override fun getVerificationCodeInput(): VerificationCodeInput = arguments.toVerificationCodeInput()!!

    override fun onSaveInstanceState(outState: Bundle) {
        // This is the flag that onCreate reads back after recreation.
        outState.putBoolean(STATE_PROCESS, (presenter as VerifyCodePresenter).isVerifying)
    }

}

/**
 * Key in the saved state bundle. Renaming it makes states saved under the old key restore as
 * false.
 */
private const val STATE_PROCESS = "schools_vcp_did_process_input"
