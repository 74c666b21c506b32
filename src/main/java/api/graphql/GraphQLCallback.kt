/*
 * Receives the OkHttp result of one request started by GraphQLClient.execute, finishes its
 * Firebase HTTP metric and routes the response JSON by GraphQLClient.parseAuthResult. On success,
 * the operation's parseResponse result goes to the caller's callback. An auth failure reports an
 * error, and a refreshable token goes through queueOrRun with RefreshTokenLambda. Any exception
 * while reading or parsing, and any transport failure, ends in callback.onError.
 */
package api.graphql

import app.core.callback.Callback
import app.core.callback.NamedOperation
import com.prinora.domain.exceptions.WolaException
import app.util.dispatchOperation
import com.google.firebase.perf.metrics.HttpMetric
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

/**
 * Caps how much of an unparseable body goes into the remote error log.
 */
private const val MAX_LOG_ERROR_CHARS = 400
private const val ELLIPSIS = "\u2026"

class GraphQLCallback<T>(private val httpMetric: HttpMetric,
                         private val client: GraphQLClient,
                         private val operationName: String,
                         private val callback: Callback<T>,
                         private val query: BaseGraphQL<T>) : okhttp3.Callback {
    override fun onResponse(call: Call, response: Response) {
        // All values of the request-id header are joined with commas, so log lines can be matched
        // to the server's record of the request.
        val x = response.headers("x-amzn-requestid")
        val amzReqId = x.joinToString()
        var responseBody: String? = null
        try {
            val requestBody = call.request().body()
            // Records -1 when the request has no body.
            httpMetric.setRequestPayloadSize(if (requestBody == null) -1L else requestBody.contentLength())
            httpMetric.setHttpResponseCode(response.code())
            // use closes the response body even when parsing throws, and the text is kept in
            // responseBody so the catch block can log it.
            response.body().use { body ->
                val text: String? = body!!.source().readUtf8()
                responseBody = text
                httpMetric.setResponsePayloadSize(text?.length?.toLong() ?: -1L)
                httpMetric.stop()
                client.tracker.logSilently("GraphQL", "Finished metric for $operationName x-amzn-requestid:$amzReqId")
                client.tracker.logSilently("GraphQL", "Response: $text")
                val jsonBody = JSONObject(text!!)

                when (client.parseAuthResult(query.getOperationId(), jsonBody)) {
                    GraphQLClient.AuthResult.OK -> callback.onSuccess(query.parseResponse(jsonBody, client.tracker))
                    // Goes through queueOrRun so that, while a token refresh is in progress, the
                    // request and its callback are queued for replay instead of failing at once.
                    GraphQLClient.AuthResult.FAILURE -> {
                        client.queueOrRun(query, callback) {
                            val text = "Failed auth for ${query.getOperationId()}"
                            client.tracker.logErrorRemote("GraphQL", text)
                            callback.onError(WolaException(text, 10053, true))
                            dispatchOperation(client.eventHelper, NamedOperation(query.getOperationId()))
                        }
                    }
                    GraphQLClient.AuthResult.TRY_REFRESH -> {
                        client.tracker.logSilently("GraphQL", "Doing token auth refresh for ${query.getOperationId()}")
                        val token = query.getOperationId()
                        client.tracker.logSilently("GraphQL", "Requested refreshToken for $token")
                        // The casts let the Any-typed lambda hold the typed callback and query.
                        // queueOrRun runs the lambda under the refresh lock, or queues this
                        // request if a refresh is already in progress; parseAuthResult has already
                        // cleared the stored token by now.
                        client.queueOrRun(query, callback, RefreshTokenLambda(client, callback as Callback<Any?>, query as BaseGraphQL<Any?>))
                    }
                }
            }

            return
        } catch (e: Exception) {
            // Catches failures from reading the body, building the JSON, parseAuthResult and
            // parseResponse alike; responseBody is null only if the body was never read.
            val t: String?
            if (responseBody != null) {
                val responseBodyContent = responseBody!!
                // A body over 400 characters is cut to its first 400 plus an ellipsis, so a
                // 1000-character body is logged as 401 characters.
                t =
                        if (responseBodyContent.length > MAX_LOG_ERROR_CHARS) {
                            responseBodyContent.subSequence(0,
                                    kotlin.math.min(MAX_LOG_ERROR_CHARS, responseBodyContent.length)).toString() + ELLIPSIS
                        } else responseBodyContent

                client.tracker.logErrorRemote("GraphQL", "Failure parsing ${query.getOperationId()} x-amzn-requestid:$amzReqId response '$t'")
            } else {
                client.tracker.logErrorRemote("GraphQL", "sendRequest response error ${query.getOperationId()} x-amzn-requestid:$amzReqId")
            }
            client.tracker.trackException(e)
            callback.onError(e)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A transport failure has no HTTP status, so the fixed code 722 is recorded in its place
        // before the metric is stopped.
        httpMetric.setHttpResponseCode(722)
        httpMetric.stop()
        client.tracker.logSilently("GraphQL", "Finished metric for $operationName")
        client.tracker.logErrorRemote("GraphQL", "GraphQL error $operationName")
        client.tracker.trackException(e)
        callback.onError(e)
    }
}
