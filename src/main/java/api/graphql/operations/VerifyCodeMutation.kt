package api.graphql.operations

import api.graphql.BaseGraphQL
import app.core2.AnalyticsEvents
import org.json.JSONObject

/**
 * Signup:
 * Check the code that the user entered during signup
 * against the email address
 *
 * Returns: false when the server reports the code as invalid
 */

class VerifyCodeMutation(
        email: String,
        code: String
) : BaseGraphQL<Any>() {

    override fun getOperationId(): String = "users:VerifyCode"

    override fun getVariables(): String = body

    private val body: String = JSONObject()
            .put("email", email)
            .put("code", code)
            .toInputField()

    override fun parseResponse(response: JSONObject, tracker: AnalyticsEvents): Any {

        val errorArray = response.optJSONArray("errors")
        // An "invalid" code returns false before ErrorChecker runs, so other errors in the same
        // array go unchecked.
        val hasInvalidError = (0 until (errorArray?.length() ?: 0))
                .any { errorArray?.optJSONObject(it)?.optString("code") == "invalid" }

        if (hasInvalidError) return false

        // Past this point the result is true only when verificationCode has an "expired" key. The
        // value of that key is never read.
        ErrorChecker.checkErrors(response, tracker)

        // Only the `expired` child of verificationCode is checked
        return response.getJSONObject("data").getJSONObject("verifyCode").getJSONObject("verificationCode").has("expired")

    }

}
