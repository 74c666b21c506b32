package app.presenter

import com.prinora.school.R

import app.net.Md5Hasher
import app.dialog.LinkSpan
import com.prinora.school.navigator.contract.SignInNavigator
import app.route.contracts.EmailView
import app.helper.EmailValidator
import app.usecase.EmailCheckUseCase
import app.usecase.ResetUserOnLoginUseCase
import app.core.callback.Callback

class RegisterEmailPresenter(
        view: EmailView,
        navigator: SignInNavigator,
        encryptionHelper: Md5Hasher,
        private val registerEmailUseCase: EmailCheckUseCase,
        private val resetUserOnLoginUseCase: ResetUserOnLoginUseCase)
        : BasePresenter<EmailView, SignInNavigator>(view, navigator) {

    private var inProgress = false

    /**
     * Both link click handlers are given activeQueue before they open their navigator screens.
     */
    override fun bindView() {

        /* When school is not registered */
        view.setText(LinkSpan.buildLinkText(
                        context = context,
                        stringRId = R.string.signin_label_school_not_registered,
                        linkText = getString2(R.string.signin_button_school_not_registered).capitalize(),
                        rts = activeQueue
                ) {
                    navigator.openSchoolNotRegistered()
                }
        )

        /* Displays policies info and hyperlink. */
        view.setHtml(LinkSpan.buildLinkText(
                        context = context,
                        stringRId = R.string.signin_label_privacy_policies_format,
                        linkText = getString2(
                                R.string.signin_label_privacy_policies_hyperlink
                        ),
                        rts = activeQueue
                ) {
                    navigator.openPrivacyPolicy()
                }
        )
    }

    /**
     * Checks [email] and resets the user on success; shows the cause of
     * failure if it fails
     */
    fun registerEmail(email: String) {
        when {
            // An email that fails the pattern gets an inline error. No loading is shown and the
            // use case is not called.
            ! EmailValidator.pattern.matcher(email).matches() -> {
                view.showEmailError(getString2(R.string.error_email_not_valid))
            }
            else -> {
                view.showLoading()
                registerEmailUseCase.checkEmail(email, object : Callback<EmailCheckUseCase.EmailStatus> {
                    override fun onSuccess(emailState: EmailCheckUseCase.EmailStatus) {
                        // Loading stays visible here. ResetEmailCallback hides it on error, or
                        // queues EmailSent on success.
                        resetUserOnLoginUseCase.changeEmail(email, ResetEmailCallback(this@RegisterEmailPresenter, emailState, email))
                    }

                    override fun onError(exception: Exception) {
                        tracker.logWarning("EmailPresenter", "Failed email registration $exception")
                        // Both view calls run in one queued block, so the error appears and
                        // loading hides together.
                        activeQueue.run {
                            view.showError(exception)
                            view.hideLoading()
                        }
                    }
                })
            }
        }
    }
}
