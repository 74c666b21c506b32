/*
 * Runs the sign-in flow as one activity that shows one fragment per step: email entry,
 * verification code, password, contact request and their success or failure screens. Most
 * transitions call clearFragments, then showFragment, then commitFragments or
 * commitFragmentsAndFinish, in that order. The verification-code screen is pushed under a
 * back-stack tag, so a later call for a changed email can return to that entry before showing a
 * fresh code screen. onCreate adds the email screen only once. If the launching intent's extras
 * carry a verification-code input, onCreate opens the code screen straight away; the registration
 * code and email are also read from intent extras.
 */
package com.prinora.school.navigator

import android.content.Intent
import android.os.Bundle
import com.prinora.school.R
import app.model.student.VerificationCodeInput
import com.prinora.school.navigator.contract.EmailNavigator
import com.prinora.school.navigator.contract.PasswordNavigator
import com.prinora.school.navigator.contract.SignInNavigator
import com.prinora.school.navigator.contract.StopNavigator
import com.prinora.school.navigator.contract.ContactRequestNavigator
import com.prinora.school.navigator.contract.SuccessPasswordNavigator
import app.route.contracts.PasswordView
import app.ui.auth.ContactRequestView
import app.ui.auth.EmailFragment
import app.ui.auth.FailEmailFragment
import app.ui.auth.FailVerifyCodeFragment
import app.ui.auth.PrivacyPoliciesFragment
import app.ui.auth.SuccessContactRequestView
import app.ui.auth.SuccessEmailFragment
import app.ui.auth.SuccessPasswordFragment
import app.ui.auth.SuccessVerifyCodeFragment
import app.ui.auth.VerifyCodeFragment
import app.util.passwordFragment
import app.util.emailFragment
import app.common.android.ext.navigation.navigateToRouteSetup
import app.common.android.ext.navigation.putVerificationCodeInput
import app.common.android.ext.navigation.verificationCodeInputFrom
import app.util.postAction

/**
 * One activity implements all six navigator contracts, so every contract method below acts on the
 * same fragment state and the same launching intent.
 */
class SignInNavigatorImpl : BaseNavigatorImpl(), SignInNavigator, EmailNavigator, PasswordNavigator, SuccessPasswordNavigator, StopNavigator, ContactRequestNavigator {

    /**
     * While the success view shown here is visible, onBackPressed opens the walkthrough instead of
     * the default back behaviour.
     */
    override fun closeContactRequest() {
        clearFragments()
        showFragment(SuccessContactRequestView())
        commitFragmentsAndFinish()
    }

    override fun showPasswordSetterScreen() {
        clearFragments()
        showFragment(passwordFragment(this, PasswordView.PasswordViewType.SETTER))
        commitFragments()
    }

    override fun showCreatePasswordScreen() {
        clearFragments()
        // Despite the method name, the screen shown is FailEmailFragment.
        showFragment(FailEmailFragment())
        commitFragments()
    }

    override fun showEmailEntry(email: String) {
        // Unlike most transitions here, no clearFragments call comes first.
        showFragment(emailFragment(this, email))
        commitFragments()
    }

    override fun showSchoolEmailScreen(email: String) {
        clearFragments()
        // The email reaches the fragment under the argument key schools_sev_email.
        showFragment(SuccessEmailFragment().apply { arguments = Bundle().apply { putString("schools_sev_email", email) } })
        commitFragments()
    }

    override fun getRegistrationCode(): String? {
        // Null when the activity has no intent or the extra is absent.
        return intent?.getStringExtra("school_input_registration_code")
    }

    override fun requestCodeByEmail(email: String) {
        // Builds the code input from the email alone, the same as showEmailVerification.
        showVerificationCode(VerificationCodeInput(email))
    }

    override fun onPasswordViewTypeSelected(passwordViewType: PasswordView.PasswordViewType, nextPassAction: Runnable?) {
        // LOGIN, FORGET_PASSWORD and SETTER all end the flow on the password success screen; any
        // other type is only reported remotely.
        when (passwordViewType) {
            PasswordView.PasswordViewType.LOGIN,
            PasswordView.PasswordViewType.FORGET_PASSWORD,
            PasswordView.PasswordViewType.SETTER -> {
                clearFragments()
                showFragment(SuccessPasswordFragment())
                commitFragmentsAndFinish()
            }
            else -> tracker.logErrorRemote(TAG, "Unimplemented interface for $passwordViewType")
        }
        // Runs in both branches; a null nextPassAction is skipped by the safe call.
        postAction { nextPassAction?.run() }
    }

    override fun showSignUpScreen() {
        clearFragments()
        showFragment(ContactRequestView())
        commitFragments()
    }

    /**
     * Public and also called from onCreate and the new-email path, so it pushes without clearing.
     */
    fun showVerificationCode(verificationCodeInput: VerificationCodeInput) {
        val verifyFragment = VerifyCodeFragment().apply { arguments = Bundle().apply { putVerificationCodeInput(this, verificationCodeInput) } }
        // The tag lets showVerificationCodeForNewEmail pop back to this entry.
        showFragment(verifyFragment, VERIFY_CODE_BACK_STACK_TAG)
        commitFragments()
    }

    override fun run() {
        // This flow treats reaching run as an error and only reports it remotely.
        tracker.logErrorRemote(TAG, "Unexpected fingerprint authentication during 'clean' sign in!")
    }

    override fun showEmailVerification(email: String) {
        showVerificationCode(VerificationCodeInput(email))
    }

    override fun dismissNavigator() {
        clearFragments()
        navigateToRouteSetup(this)
        finish()
    }

    override fun navigateToWalkthrough() {
        startActivity(Intent(this,WalkthroughNavigatorImpl::class.java))
        finish()
    }

    override fun showLoginScreen() {
        clearFragments()
        showFragment(passwordFragment(this, PasswordView.PasswordViewType.LOGIN))
        commitFragments()
    }

    override fun showRegistrationCompleteScreen() {
        clearFragments()
        showFragment(SuccessVerifyCodeFragment())
        commitFragments()
    }

    override fun showVerificationCodeScreen(verificationCodeInput: VerificationCodeInput) {
        clearFragments()
        // The verification input is passed in the same bundle form that showVerificationCode uses.
        showFragment(FailVerifyCodeFragment().apply { arguments = Bundle().apply { putVerificationCodeInput(this, verificationCodeInput)} })
        commitFragments()
    }

    override fun showVerificationCodeForNewEmail(email: String) {
        // Returns to the tagged verification entry first, so the new code screen replaces the old
        // one for the changed email.
        popBackStackTo(VERIFY_CODE_BACK_STACK_TAG)
        showVerificationCode(VerificationCodeInput(email))
    }

    override fun onBackPressed() {
        // Only a visible SuccessContactRequestView intercepts back; every other fragment falls
        // through to the default handling.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment.isVisible) {
                when (fragment) {
                    is SuccessContactRequestView -> {
                        tracker.logSilently(TAG, "Fragment $fragment handled the back button")
                        startActivity(Intent(this,WalkthroughNavigatorImpl::class.java))
                        finish()
                        // The early return skips super.onBackPressed, because the activity is
                        // already finishing.
                        return
                    }
                }
            }
        }
        super.onBackPressed()
    }

    override fun showDefaultScreen() {
        // Clear everything up to email on the back-stack.
        popBackStack()
        addFragment(EmailFragment())
    }

    /**
     * Password recovery lands on the same email screen as the default screen.
     */
    override fun openRecovery() = showDefaultScreen()

    override fun showPrivacyPolicies() {
        clearFragments()
        showFragment(PrivacyPoliciesFragment())
        commitFragments()
    }

    override fun isReturnBack(): Boolean {
        // Always false for this navigator.
        return false
    }

    override val titleResId: Int get() = R.string.verify_title_new_code_by_mail

    override fun getEmail(): String? {
        return intent?.getStringExtra("school_input_email")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navigator_single_view)
        setupToolbar(R.layout.toolbar_default, 0, false)
        // The viewsInitialized flag keeps this block to one run, so the email screen and any start
        // code screen are not added a second time.
        if (!viewsInitialized) {
            addFragment(EmailFragment())
            // Null when the extras are absent or hold no code input; in that case only the email
            // screen is shown.
            val startVerificationCode = verificationCodeInputFrom(intent?.extras)
            startVerificationCode?.let { showVerificationCode(startVerificationCode) }
            viewsInitialized = true
        }
    }

    companion object{
        private const val TAG = "SignInNavigatorImpl"
        private const val VERIFY_CODE_BACK_STACK_TAG = "verify_code_backstack"
    }

}
