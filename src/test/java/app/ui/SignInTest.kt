/*
 * Runs the sign-in activity and the security check activity through their screens against the
 * backend replacement. Each test opens SignInNavigatorImpl or SecurityCheckNavigatorImpl with
 * Robolectric and moves from screen to screen through the local await extension. Fields are filled
 * and clicked through submit, and the tests assert on a field error, the next fragment, the
 * started activity or the result code. Tests for an existing account log in first with logIn.
 * Tests for a new account read the verification code from the server for that address, so no test
 * depends on a fixed code.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.AppTest
import app.common.android.ext.navigation.putVerificationCodeInput
import app.model.student.VerificationCodeInput
import app.ui.auth.ContactRequestView
import app.ui.auth.EmailFragment
import app.ui.auth.FailVerifyCodeFragment
import app.ui.auth.PasswordFragment
import app.ui.auth.PrivacyPoliciesFragment
import app.ui.auth.ResendVerifyCodeFragment
import app.ui.auth.SuccessContactRequestView
import app.ui.auth.SuccessEmailFragment
import app.ui.auth.SuccessPasswordFragment
import app.ui.auth.SuccessVerifyCodeFragment
import app.ui.auth.VerifyCodeFragment
import app.ui.binding.NestedCheckFormBinding
import app.usecase.EmailCheckUseCase
import com.prinora.school.R
import com.prinora.school.navigator.SecurityCheckNavigatorImpl
import com.prinora.school.navigator.SetRouteNavigatorImpl
import com.prinora.school.navigator.SignInNavigatorImpl
import com.prinora.school.navigator.WalkthroughNavigatorImpl
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The sign-in and the security check as a user goes through them, against the backend replacement. */
class SignInTest : AppTest() {
    /**
     * Only the fragment in the container counts as the one on show, not any other fragment the
     * manager holds.
     */
    private fun FragmentActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.fl_container)

    /** Waits until the activity shows a resumed fragment of the type, and gives its view. */
    private inline fun <reified T : Fragment> FragmentActivity.await(): View {
        // Both the type and the resumed state must hold, so a fragment that is still being
        // replaced or has not started yet does not end the wait.
        await { idle(); shown().let { it is T && it.isResumed } }
        return shown()!!.requireView()
    }

    /**
     * Types the text into the field with id field, waits until the form itself enables the button
     * with id button, and then clicks it. Both ids are looked up in view.
     */
    private fun submit(view: View, field: Int, text: String, button: Int) {
        view.findViewById<EditText>(field).setText(text)
        await { idle(); view.findViewById<Button>(button).isEnabled }
        view.findViewById<Button>(button).performClick()
    }

    private fun enterEmail(activity: FragmentActivity, address: String) {
        activity.await<EmailFragment>()
        val email = activity.shown() as EmailFragment
        email.cbAcceptPrivacyPolicies.isChecked = true
        // Because submit clicks as soon as the button is enabled, an address of the wrong form is
        // also clicked through, and the invalid-email test then reads the error it gets.
        submit(email.requireView(), R.id.tietEmail, address, R.id.btnContinue)
    }


    /**
     * A null intent builds the activity with a default launch intent. setup() takes it to resumed,
     * and get() returns the activity.
     */
    private fun signIn(intent: Intent? = null) = Robolectric.buildActivity(SignInNavigatorImpl::class.java, intent).setup().get()

    @Test fun aRegisteredEmailLogsInWithThePasswordAndGoesToTheRouteSetup() {
        val activity = signIn()
        enterEmail(activity, "parent@example.com")
        submit(activity.await<PasswordFragment>(), R.id.tietPassword, "parent123", R.id.btnContinue)
        val success = activity.await<SuccessPasswordFragment>()
        // The click waits until no dialog is still showing, and the route setup is then expected
        // as the next started activity.
        await { idle(); ShadowDialog.getShownDialogs().none { it.isShowing } }
        success.findViewById<Button>(R.id.btnContinue).performClick()
        assertEquals(SetRouteNavigatorImpl::class.java.name, nextStarted(activity).component!!.className)
    }

    @Test fun aWrongPasswordShowsTheErrorAndStays() {
        val activity = signIn()
        enterEmail(activity, "parent@example.com")
        val view = activity.await<PasswordFragment>()
        submit(view, R.id.tietPassword, "wrong123", R.id.btnContinue)
        val field = view.findViewById<TextInputLayout>(R.id.tilPassword)
        await { idle(); field.error != null }
        // A wrong password shows the generic error rather than a specific one, and the same
        // password view stays in the container.
        assertEquals(activity.getString(R.string.error_generic), field.error.toString())
        assertEquals(view, activity.shown()!!.view)
    }

    @Test fun anInvalidEmailIsRefusedBeforeAnyCall() {
        val activity = signIn()
        enterEmail(activity, "not-an-email")
        val email = activity.shown() as EmailFragment
        await { idle(); email.tilEmail.error != null }
        assertEquals(activity.getString(R.string.error_email_not_valid), email.tilEmail.error.toString())
        assertNull("no loading dialog: nothing was sent", ShadowDialog.getLatestDialog())
        assertEquals(email, activity.shown())
    }

    @Test fun aNewEmailGetsACodeByMailThenSetsAPassword() {
        val activity = signIn()
        enterEmail(activity, "new@example.com")
        activity.await<SuccessEmailFragment>().findViewById<Button>(R.id.btnOk).performClick()
        // The code is read from the server for that address, so a new account's own code is the
        // one entered.
        submit(activity.await<VerifyCodeFragment>(), R.id.etCode, server.verificationCode("new@example.com"), R.id.btnVerify)
        activity.await<SuccessVerifyCodeFragment>().findViewById<Button>(R.id.btnStart).performClick()
        submit(activity.await<PasswordFragment>(), R.id.tietPassword, "secret12", R.id.btnContinue)
        activity.await<SuccessPasswordFragment>()
        await { idle(); ShadowDialog.getShownDialogs().none { it.isShowing } }
    }

    @Test fun aNewAccountsWrongCodeShowsTheFailScreenAndNewCodeGoesBackToTheCodeScreen() {
        val activity = signIn()
        enterEmail(activity, "new@example.com")
        activity.await<SuccessEmailFragment>().findViewById<Button>(R.id.btnOk).performClick()
        // The wrong code is built from the right one: add one, wrap at 1,000,000 and pad to six
        // digits. For example, 041233 becomes 041234 and 999999 becomes 000000.
        val wrong = "%06d".format((server.verificationCode("new@example.com").toInt() + 1) % 1_000_000)
        submit(activity.await<VerifyCodeFragment>(), R.id.etCode, wrong, R.id.btnVerify)
        activity.await<FailVerifyCodeFragment>().findViewById<Button>(R.id.btnNewCode).performClick()
        activity.await<VerifyCodeFragment>()
    }

    @Test fun aCodeFromALinkIsCheckedAtOnce() {
        // The email check and changeEmail go through the app's own repository and worker, so the
        // server holds a code for the address without using the screens. getOrThrow fails the test
        // if either call fails.
        answer<EmailCheckUseCase.EmailStatus> { container.provideSchoolRepository().checkEmail("link@example.com", it) }.getOrThrow()
        answer<Unit> { container.provideSyncWorker().changeEmail("link@example.com", it) }.getOrThrow()
        val input = VerificationCodeInput("link@example.com", server.verificationCode("link@example.com"))
        val intent = Intent(RuntimeEnvironment.getApplication(), SignInNavigatorImpl::class.java)
            .putExtras(Bundle().apply { putVerificationCodeInput(this, input) })
        // Started with the address and code in its extras, the sign-in opens straight on the
        // success screen with no entry step.
        signIn(intent).await<SuccessVerifyCodeFragment>()
    }

    @Test fun aSchoolNotRegisteredSendsAContactRequestThenShowsTheWalkthrough() {
        val activity = signIn()
        activity.await<EmailFragment>()
        (activity.shown() as EmailFragment).btnNotRegisteredQA.performClick()
        activity.await<ContactRequestView>()
        // The contact form's binding is cast so the test can reach its three inputs, its check box
        // and its button directly.
        val form = (activity.shown() as ContactRequestView).binding as NestedCheckFormBinding
        form.etFirstInput.setText("someone@example.com")
        form.etSecondInput.setText("Some One")
        form.etThirdInput.setText("Some School")
        form.secondCheckBox.performClick()
        // Only the second check box is clicked. Together with the three filled inputs, that is
        // what the wait expects to enable the button.
        await { idle(); form.button.isEnabled }
        form.button.performClick()
        activity.await<SuccessContactRequestView>().findViewById<Button>(R.id.btnOk).performClick()
        assertEquals(WalkthroughNavigatorImpl::class.java.name, nextStarted(activity).component!!.className)
    }

    @Test fun thePrivacyPolicyOpens() {
        val activity = signIn()
        activity.await<EmailFragment>()
        (activity.shown() as EmailFragment).btnShowPrivacyPolicies.performClick()
        // The privacy button opens the policies fragment, and its web view is checked with a URL
        // on another host.
        val web = activity.await<PrivacyPoliciesFragment>().findViewById<WebView>(R.id.wvBrowser)
        // a link to a host that is not allowed is not loaded in the web view
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://other.example/"))
    }

    @Test fun theSecurityCheckTakesThePasswordThenGoesOn() {
        logIn("parent@example.com", "parent123")
        val activity = Robolectric.buildActivity(SecurityCheckNavigatorImpl::class.java).setup().get()
        val form = activity.await<PasswordFragment>()
        // Only the class bits of inputType are compared, taken with TYPE_MASK_CLASS, so any
        // variation flags on the field don't affect the assertion.
        assertEquals(InputType.TYPE_CLASS_TEXT, form.findViewById<EditText>(R.id.tietPassword).inputType and InputType.TYPE_MASK_CLASS)
        submit(form, R.id.tietPassword, "parent123", R.id.btnContinue)
        // With the right password and no extras, the check goes on to start the route setup.
        assertEquals(SetRouteNavigatorImpl::class.java.name, nextStarted(activity).component!!.className)
    }

    @Test fun goingOnlineChecksThePasswordAndAnswersOk() {
        logIn("parent@example.com", "parent123")
        val intent = Intent(RuntimeEnvironment.getApplication(), SecurityCheckNavigatorImpl::class.java)
            .putExtra(SecurityCheckNavigatorImpl.GO_ONLINE_OFFLINE_CHECK, true)
            .putExtra(SecurityCheckNavigatorImpl.GO_IS_GOING_ONLINE_CHECK, true)
        val activity = Robolectric.buildActivity(SecurityCheckNavigatorImpl::class.java, intent).setup().get()
        val view = activity.await<PasswordFragment>()
        await { idle(); view.findViewById<TextView>(R.id.tvTitle).text.toString() == "Pat Parent, enter your password to go online" }
        submit(view, R.id.tietPassword, "parent123", R.id.btnContinue)
        await { idle(); activity.isFinishing }
        // In this mode the check finishes with RESULT_OK instead of starting another screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test fun aForgottenPasswordSendsACodeThatTheSignInChecks() {
        logIn("parent@example.com", "parent123")
        val activity = Robolectric.buildActivity(SecurityCheckNavigatorImpl::class.java).setup().get()
        activity.await<PasswordFragment>().findViewById<View>(R.id.tvForgetPassword).performClick()
        val resend = activity.await<ResendVerifyCodeFragment>()
        // The forgotten-password link leads to the resend screen, whose title is the reset-by-mail
        // text.
        assertEquals(activity.getString(R.string.verify_title_new_code_reset_by_mail), resend.findViewById<TextView>(R.id.tvTitle).text.toString())
        resend.findViewById<Button>(R.id.btnOk).performClick()
        // The intent started by the check is given to a new sign-in, which opens on code entry,
        // and the code for the parent's address takes it on to the success screen.
        val signIn = signIn(nextStarted(activity))
        submit(signIn.await<VerifyCodeFragment>(), R.id.etCode, server.verificationCode("parent@example.com"), R.id.btnVerify)
        signIn.await<SuccessVerifyCodeFragment>()
    }

    @Test fun changeAccountStartsTheSignInAgain() {
        logIn("parent@example.com", "parent123")
        val activity = Robolectric.buildActivity(SecurityCheckNavigatorImpl::class.java).setup().get()
        val link = activity.await<PasswordFragment>().findViewById<TextView>(R.id.tvChangeAccount)
        // The change-account text is awaited until visible. Its first ClickableSpan is then
        // clicked by calling onClick with the view, and the sign-in is expected to be started.
        await { idle(); link.visibility == View.VISIBLE }
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java)[0].onClick(link)
        assertEquals(SignInNavigatorImpl::class.java.name, nextStarted(activity).component!!.className)
    }
}
