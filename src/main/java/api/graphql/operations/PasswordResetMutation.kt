/*
 * Requests a password reset for an email and maps the reply to an EmailVerificationStatus instead
 * of throwing for a bad address. An "invalid" code anywhere in errors returns INVALID_EMAIL before
 * ErrorChecker runs. Otherwise ErrorChecker runs, and the verificationCode object under
 * data.passwordReset decides between waiting for verification and an invalid email.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.usecase.EmailVerificationUseCase
import org.json.JSONException
import org.json.JSONObject

internal class PasswordResetMutation(
    email: String
) : BaseGraphQL<Any?>() {
    override val operationName = "users:PasswordReset"
    private val query: String

    init {
        val input = JSONObject()
            .put("email", email)
        query = toInputField(input)
    }

    override fun getOperationId(): String {
        return operationName
    }

    override fun getVariables(): String {
        return query
    }

    @Throws(JSONException::class)
    override fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): Any? {
        val errors = json.optJSONArray("errors")
        var invalid = false
        if (errors != null) {
            val finalSize = errors.length()
            if (finalSize > 0) {
                var i = 0
                // The scan stops at the first error with code "invalid"; non-object entries give
                // null and never match. Example: errors [{code:"x"},{code:"invalid"}] returns
                // INVALID_EMAIL and skips checkErrors.
                do {
                    val error: JSONObject? = errors.optJSONObject(i++)
                    if ("invalid" == error?.optString("code")) {
                        invalid = true
                        break
                    }
                } while (i < finalSize)
            }
        }

        if (invalid) {
            return EmailVerificationUseCase.EmailVerificationStatus.INVALID_EMAIL
        }
        ErrorChecker.checkErrors(json, tracker)
        val response = json.getJSONObject("data").getJSONObject("passwordReset")
        val verificationCode = response.getJSONObject("verificationCode")
        // Only the presence of "expired" is checked, not its value, so {"expired": true} and
        // {"expired": false} both give WAITING_FOR_VERIFICATION.
        if (verificationCode.has("expired")) {
            return EmailVerificationUseCase.EmailVerificationStatus.WAITING_FOR_VERIFICATION
        }

        // A verificationCode object without an "expired" key falls through to INVALID_EMAIL.
        return EmailVerificationUseCase.EmailVerificationStatus.INVALID_EMAIL
    }
}
