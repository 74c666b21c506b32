package app.util

import android.content.Context
import android.os.Bundle
import app.common.android.ext.navigation.putVerificationCodeInput
import app.model.student.VerificationCodeInput
import app.route.contracts.PasswordView.PasswordViewType
import app.ui.auth.EmailFragment
import app.ui.auth.PasswordFragment
import app.ui.auth.ResendVerifyCodeFragment

/** The email entry, given the email to show. */
fun emailFragment(context: Context, email: String) =
    EmailFragment().apply { arguments = Bundle().apply { putString("school_input_email", email) } }

/** The password screen of the given type. */
fun passwordFragment(context: Context, passwordViewType: PasswordViewType) =
    PasswordFragment().apply { arguments = Bundle().apply { putSerializable("PASSWORD_VIEW_TYPE", passwordViewType) } }

/** Offers a new verification code for the email. */
fun buildEmailCodeFragment(email: String) =
    ResendVerifyCodeFragment().apply { arguments = Bundle().apply { putVerificationCodeInput(this, VerificationCodeInput(email)) } }
