/*
 * Password screen that binds the password field, Continue button, forgot-password link,
 * fingerprint icon and change-account text, and forwards user actions to the PasswordPresenter it
 * builds in createPresenter. The presenter drives the screen back through the PasswordView
 * methods: errors, title, fingerprint icon and dialog, and the change-account link. onBindViews
 * must run before setupListeners and before any text change, because both touch the lateinit
 * views. Each edit clears the field error and rechecks Continue. Submission, by button or keyboard
 * done action, passes the trimmed text to onPasswordSubmitted.
 */
package app.ui.auth

import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import app.core.callback.Action
import app.core2.AnalyticsEvents
import app.di.AppContainer
import app.dialog.FingerprintDialog
import app.dialog.LinkSpan
import app.dialog.TypefaceSpan
import app.presenter.PasswordPresenter
import app.usecase.CheckPasswordUseCase
import app.usecase.GetTokenUseCase
import app.usecase.FingerprintEnabledUseCase
import app.usecase.SendPushTokenUseCase
import app.usecase.SetPasswordUseCase2
import app.usecase.RecordSyncTimeUseCase
import app.util.getErrorMessage
import app.util.setOnDoneAction
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.prinora.school.R
import app.ui.binding.NestedFormBinding
import com.prinora.school.navigator.contract.PasswordNavigator
import app.route.contracts.PasswordView

class PasswordFragment : BaseFragment(), PasswordView, TextWatcher {
    private lateinit var mTilPassword: TextInputLayout
    private lateinit var mTietPassword: TextInputEditText
    private lateinit var mTvTitle: TextView
    private lateinit var mTvChangeAccount: TextView
    private lateinit var mBtnContinue: Button
    private lateinit var mTvForgetPassword: TextView
    private lateinit var mIvFingerprint: AppCompatImageView

    /**
     * Casts the base presenter on every read, so it throws ClassCastException if createPresenter
     * returned another type; ContinueClickAction reads it too.
     */
    internal val passwordPresenter: PasswordPresenter
        get() = presenter as PasswordPresenter

    override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Any edit drops a shown error, so a failed attempt's message disappears as soon as the user
     * types, and then Continue is re-evaluated.
     */
    override fun afterTextChanged(text: Editable?) {
        mTilPassword.error = null
        mTilPassword.isErrorEnabled = false
        updateContinueButton()
    }

    override fun passwordViewType(): PasswordView.PasswordViewType {
        // The view type comes from the fragment arguments under PASSWORD_VIEW_TYPE; missing
        // arguments throw on !! and a value of another type fails the cast.
        return arguments!!["PASSWORD_VIEW_TYPE"] as PasswordView.PasswordViewType
    }

    override fun createPresenter(): PasswordPresenter {
        // Each use case is built from the shared container; some get collaborators through
        // injectDependencies, others only an app executor, and all are passed to the presenter in
        // its constructor's order.
        val container = AppContainer.getInstance()
        val navigator = activity as PasswordNavigator
        val setPassword = SetPasswordUseCase2(
                container.provideUserController(), container.provideFirebaseController(),
                container.provideStudentRepository())
        container.injectDependencies(setPassword)
        val getToken = GetTokenUseCase(
                container.provideUserController(), container.provideFirebaseController(),
                container.provideTracker(), container.provideStudentRepository())
        container.injectDependencies(getToken)
        val getUser = container.provideGetUserUseCase()
        val fingerprintEnabled = FingerprintEnabledUseCase(container.provideUserController())
                .also { it.setAppExecutor(container.provideAppExecutor()) }
        val checkPassword = CheckPasswordUseCase(
                container.provideUserController(), container.provideFirebaseController(),
                container.provideTracker(), container.provideStudentRepository())
                .also { it.setAppExecutor(container.provideAppExecutor()) }
        val sendToken = SendPushTokenUseCase(
                container.provideUserController(), container.provideTracker())
        container.injectDependencies(sendToken)
        val emailVerification = container.provideUserRepository()
        val recentLoginValid = RecordSyncTimeUseCase(container.provideUserController())
                .also { it.setAppExecutor(container.provideAppExecutor()) }
        return PasswordPresenter(this, navigator, setPassword, getToken,
                getUser, fingerprintEnabled, checkPassword, sendToken,
                emailVerification, recentLoginValid)
    }

    override fun showPasswordError(exception: Exception) {
        // Enables the error slot first so the message from getErrorMessage shows under the field;
        // afterTextChanged undoes both.
        mTilPassword.isErrorEnabled = true
        mTilPassword.error = getErrorMessage(exception, mTilPassword.context)
    }

    override fun setPasswordVisible(visible: Boolean) {
        // The flag picks the input variation and whether the visibility toggle is offered, while
        // the transformation method is set to masking in both cases; onBindViews starts with true.
        mTietPassword.inputType = InputType.TYPE_CLASS_TEXT or if (visible) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        mTietPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        mTilPassword.isPasswordVisibilityToggleEnabled = visible
    }

    override fun showTitle(title: String) {
        mTvTitle.text = title
    }

    override fun onFingerprintEnabled() {
        mIvFingerprint.setVisibility(View.VISIBLE)
    }

    override fun showFingerprintDialog(tracker: AnalyticsEvents, showError: Boolean, callback: Action) {
        val manager = fragmentManager
        // With no fragment manager, as when the fragment is not attached, the dialog is not shown
        // and nothing is reported.
        if (manager != null) {
            val dialog = FingerprintDialog()
            // The fragment receives dialog errors only when showError is set; the fingerprint icon
            // click passes true.
            dialog.errorListener = if (showError) this else null
            dialog.mTracker = tracker
            dialog.authSession = callback
            dialog.show(manager, "")
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding = NestedFormBinding.inflate(inflater, container, false)

    override fun onBindViews(view: View) {
        mTilPassword = view.findViewById(R.id.tilPassword)
        mTvTitle = view.findViewById(R.id.tvTitle)
        mTvChangeAccount = view.findViewById(R.id.tvChangeAccount)
        mTietPassword = view.findViewById(R.id.tietPassword)
        mBtnContinue = view.findViewById(R.id.btnContinue)
        mTvForgetPassword = view.findViewById(R.id.tvForgetPassword)
        mIvFingerprint = view.findViewById(R.id.ivFingerprint)
        // Runs after the views are found, so Continue starts enabled only if the field already
        // holds non-blank text.
        updateContinueButton()
        setPasswordVisible(true)
    }

    override fun setupListeners() {
        setClickAction(mBtnContinue) { passwordPresenter.onPasswordSubmitted(readPassword()) }
        // The icon opens the dialog with errors shown and uses the presenter's navigator as the
        // completion Action; the cast fails if the navigator is not one.
        setClickAction(mIvFingerprint) {
            val presenter = passwordPresenter
            (presenter.view as PasswordView).showFingerprintDialog(presenter.tracker, true, presenter.navigator as Action)
        }
        setClickAction(mTvForgetPassword) {
            val presenter = passwordPresenter
            // Loading is shown before fetching the user, and the callback hands the result to
            // requestPasswordReset.
            presenter.view.showLoading()
            presenter.getUserUseCase.run(null) { result -> presenter.requestPasswordReset(result) }
        }
        addTextWatcher(mTietPassword, this)
        // The keyboard done action queues a ContinueClickAction on the presenter's activeQueue
        // instead of submitting directly as the Continue click does.
        mTietPassword.setOnDoneAction { passwordPresenter.activeQueue.queueTask(ContinueClickAction(this)) }
    }

    private fun updateContinueButton() {
        val presenter = passwordPresenter
        val password = readPassword()
        // Enabled only for non-blank input: readPassword trims, so "  " gives an empty string and
        // disables the button, while " a " enables it.
        mBtnContinue.isEnabled = password.isNotEmpty()
    }

    override fun setForgotPasswordVisible(visible: Boolean) {
        if (visible) {
            mTvForgetPassword.visibility = View.VISIBLE
        } else {
            mTvForgetPassword.visibility = View.GONE
        }
    }

    override fun showFingerprintPrompt() {
        // A click anywhere in the change-account text opens recovery through the navigator.
        val link = object : LinkSpan() {
            override fun onClick(textView: View) {
                passwordPresenter.navigator.openRecovery()
            }
        }
        val spannable = SpannableString(getString(R.string.signin_label_change_account))
        // Both !! throw if the fragment is detached or the font cannot be loaded.
        val font = ResourcesCompat.getFont(context!!, R.font.avenir_regular)!!
        spannable.setSpan(TypefaceSpan(font), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(link, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mTvChangeAccount.text = spannable
        // LinkMovementMethod is what lets the link span receive clicks; the transparent highlight
        // color hides the tap highlight.
        mTvChangeAccount.movementMethod = LinkMovementMethod.getInstance()
        mTvChangeAccount.highlightColor = Color.TRANSPARENT
        mTvChangeAccount.visibility = View.VISIBLE
    }

    internal fun readPassword(): String {
        // Leading and trailing whitespace is removed, so submission and the button check see the
        // same value.
        return mTietPassword.text.toString().trim()
    }

    override fun getScreenName(): String = "PasswordView"
}
