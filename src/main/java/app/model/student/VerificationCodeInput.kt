package app.model.student

import java.io.Serializable

/**
 * An email waiting for its verification code: the code when one was given (empty when not), and whether it resets
 * the password rather than signing up.
 */
data class VerificationCodeInput(
    val email: String,
    val code: String = "",
    val isResetPassword: Boolean = false
) : Serializable
