/*
 * Presents the email step of sign-in. bindView fills two link texts whose clickable parts open
 * sign-up and the privacy policies through the navigator. registerEmail validates the address
 * locally, then chains two asynchronous calls: an email check, and a user reset with that same
 * email. It hands the result to ResetEmailCallback, which queues the next step. A failure at
 * either stage is logged, then shown with loading hidden.
 */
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
import app.util.capitalizeFirst

class RegisterEmailPresenter(
        view: EmailView,
        navigator: SignInNavigator,
        encryptionHelper: Md5Hasher,
        private val registerEmailUseCase: EmailCheckUseCase,
        private val resetUserOnLoginUseCase: ResetUserOnLoginUseCase)
        : BasePresenter<EmailView, SignInNavigator>(view, navigator) {

    var inProgress = false

    override fun bindView() {

        /* When school is not registered */
        view.setContactText(LinkSpan.buildLinkText(
                        context = getContext(),
                        formatStringId = R.string.signin_label_school_not_registered,
                        clickableString = getString(R.string.signin_button_school_not_registered).capitalizeFirst(),
                        lifecycleActiveQueue = activeQueue
                ) {
                    navigator.showSignUpScreen()
                }
        )

        /* Displays policies info and hyperlink. */
        view.setPrivacyPoliciesText(LinkSpan.buildLinkText(
                        context = getContext(),
                        formatStringId = R.string.signin_label_privacy_policies_format,
                        clickableString = getString(
                                R.string.signin_label_privacy_policies_hyperlink
                        ),
                        lifecycleActiveQueue = activeQueue
                ) {
                    navigator.showPrivacyPolicies()
                }
        )
    }

    /** Continue is offered once the policies are accepted and an email is typed. */
    fun isContinueEnabled(email: String, policiesAccepted: Boolean) = policiesAccepted && email.isNotEmpty()

    /**
     * Checks [email] and resets the user on success; shows the cause of
     * failure if it fails
     */
    fun registerEmail(email: String) {
        when {
            // An address the pattern rejects stops here with an inline error. No loading is shown
            // and no request is made.
            ! EmailValidator.pattern.matcher(email).matches() -> {
                view.showEmailError(getString(R.string.error_email_not_valid))
            }
            else -> {
                // This path hides loading again only on failure. On success, control passes to
                // ResetEmailCallback.
                view.showLoading()
                registerEmailUseCase.checkEmail(email, object : Callback<EmailCheckUseCase.EmailStatus> {
                    override fun onSuccess(emailState: EmailCheckUseCase.EmailStatus) {
                        // The user reset runs only after the check succeeds, and the check's
                        // status travels on to ResetEmailCallback together with the email.
                        resetUserOnLoginUseCase.changeEmail(email, ResetEmailCallback(this@RegisterEmailPresenter, emailState, email))
                    }

                    override fun onError(exception: Exception) {
                        tracker.logWarning("EmailPresenter", "Failed email registration $exception")
                        // Showing the error and hiding loading run together as one queued task,
                        // after the warning is logged.
                        activeQueue.queueTask {
                            view.showError(exception)
                            view.hideLoading()
                        }
                    }
                })
            }
        }
    }
}
