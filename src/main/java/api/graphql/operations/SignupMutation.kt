/*
 * Starts signup for an email and reports the outcome as an EmailCheckUseCase.EmailStatus. Two
 * known error codes become statuses rather than exceptions, and any other error goes through
 * ErrorChecker. A successful response must carry a verificationCode with an expired key.
 */
package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import app.usecase.EmailCheckUseCase
import com.prinora.domain.exceptions.WolaException
import org.json.JSONObject

/**
 * "data": {
 *   "signup": {
 *     "verificationCode": { ... }
 *   }
 * }
 *
 * ERROR:
 * "errors": [
 *   {
 *     "code": "alreadyRegistered"  # or "invalid"
 *   }
 * ]
 */

class SignupMutation(email: String): BaseGraphQL<Any>() {

    override fun getOperationId(): String = "users:Signup"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
        .put("email", email)
        .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        val errorArray = response.optJSONArray("errors")
        val hasAlreadyRegisteredError = (0 until (errorArray?.length() ?: 0))
            .any { errorArray?.optJSONObject(it)?.optString("code") == ALREADY_REGISTERED_CODE }

        // This check runs before the invalid check, so a response that lists both
        // alreadyRegistered and invalid returns REGISTERED_USER.
        if (hasAlreadyRegisteredError) {
            return EmailCheckUseCase.EmailStatus.REGISTERED_USER
        }

        val hasInvalidEmailError = (0 until (errorArray?.length() ?: 0))
            .any { errorArray?.optJSONObject(it)?.optString("code") == INVALID }

        if (hasInvalidEmailError) {
            return EmailCheckUseCase.EmailStatus.INVALID_EMAIL
        }

        // This is reached only when neither known code is present, so those two codes never get to
        // ErrorChecker.
        ErrorChecker.checkErrors(response, tracker)

        return if (response.getJSONObject("data").getJSONObject("signup").getJSONObject("verificationCode").has("expired")) {
            // Only the `expired` child of verificationCode is checked to confirm that a code was issued
            EmailCheckUseCase.EmailStatus.WAITING_FOR_VERIFICATION
        } else {
            // A verificationCode without an expired key is treated as a failed signup.
            throw WolaException(10009)
        }

    }

    companion object {
        const val ALREADY_REGISTERED_CODE = "alreadyRegistered"
        const val INVALID = "invalid"
    }

}
