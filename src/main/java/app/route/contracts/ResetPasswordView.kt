/*
 * The presenter reads the failed code's input from the view to request a new code.
 */
package app.route.contracts

import app.model.student.VerificationCodeInput

/**
 * A verification code that failed, for which a new one can be requested.
 */
interface ResetPasswordView : BaseView {
    val verificationCodeInput: VerificationCodeInput
}
