/*
 * Describes one GraphQL operation for GraphQLClient. A subclass supplies an operation id, the
 * variables text and a parser from the response JSON to T. GraphQLClient.buildRequest wraps the id
 * and variables into the request body, and GraphQLCallback passes the response JSON to
 * parseResponse once auth has been checked. ErrorChecker turns a non-empty errors array into an
 * exception.
 */
package api.graphql

import app.core2.AnalyticsEvents
import com.prinora.domain.exceptions.FieldFormatException
import com.prinora.domain.exceptions.WolaException
import org.json.JSONException
import org.json.JSONObject

abstract class BaseGraphQL<T> {

    /**
     * Members of the request's variables object, without the enclosing braces.
     */
    abstract fun getVariables(): String

    abstract fun getOperationId(): String

    open val operationName: String
        get() = getOperationId()

    @Throws(FieldFormatException::class, WolaException::class, JSONException::class)
    abstract fun parseResponse(json: JSONObject, tracker: AnalyticsEvents): T

    /**
     * Gives one member for getVariables; for example, {"x":1} becomes "input":{"x":1}.
     */
    fun toInputField(inputJson: JSONObject): String {
        return "\"input\":" + inputJson
    }

    /**
     * The JVM name stops this extension from clashing with the member above, since both compile to
     * a method taking one JSONObject.
     */
    @JvmName("inputFieldOf")
    protected fun JSONObject.toInputField(): String = toInputField(this)

    /**
     * Drops the first and last characters of the serialized object, which are its braces:
     * {"a":1,"b":2} gives "a":1,"b":2, and an empty object gives empty text.
     */
    fun toBodyString(`object`: JSONObject): String {
        val str = `object`.toString()
        return str.substring(1, str.length - 1)
    }

    internal object ErrorChecker {
        @JvmStatic
        fun checkErrors(json: JSONObject, tracker: AnalyticsEvents): JSONObject {
            val errors = json.optJSONArray("errors")
            if (errors != null && errors.length() > 0) {
                val messageBuilder = StringBuilder("")
                var i = 0
                val len = errors.length()
                while (i < len) {
                    val errorJson = errors.optJSONObject(i)
                    if (errorJson != null) {
                        val errType = if (errorJson.isNull("type")) "no type" else errorJson.optString("type", "no type")
                        messageBuilder.append(errType)
                        messageBuilder.append('|')
                        val errCode = if (errorJson.isNull("code")) "no code" else errorJson.optString("code", "no code")
                        messageBuilder.append(errCode)
                        messageBuilder.append('|')
                        val errInfo = if (errorJson.isNull("message")) "no message" else errorJson.optString("message", "no message")
                        messageBuilder.append(errInfo)
                        messageBuilder.append("\n")
                    }
                    i++
                }
                val msg: String
                if (messageBuilder.isEmpty()) {
                    msg = errors.toString()
                } else {
                    msg = messageBuilder.toString()
                }

                tracker.logError("BaseGraph", "Unexpected JSON error: $msg")
                throw Exception(msg)
            }
            return json
        }
    }
}
