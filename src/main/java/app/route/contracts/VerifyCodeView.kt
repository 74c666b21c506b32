/*
 * The presenter reads the entered code as one input object, or fills it in.
 */
package app.route.contracts

import app.model.student.VerificationCodeInput

/**
 * The verification code entry.
 */
interface VerifyCodeView : BaseView {
    fun getVerificationCodeInput(): VerificationCodeInput
    fun fillCode(registrationCode: String)
}
