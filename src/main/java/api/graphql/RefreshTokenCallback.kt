/*
 * Handles the HTTP result of a token refresh. On a readable reply it finishes the performance
 * metric started by RefreshTokenLambda, parses and stores the new tokens, releases queued requests
 * and re-runs the original operation with the same listener. If any step throws, or the transport
 * fails, it logs remotely, reports the exception, still flushes the pending requests and hands the
 * error to the listener instead of retrying.
 */
package api.graphql

import api.graphql.operations.RefreshTokenMutation
import app.core.callback.Callback
import com.google.firebase.perf.metrics.HttpMetric
import java.io.IOException
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

internal class RefreshTokenCallback(
    private val metric: HttpMetric,
    private val service: GraphQLClient,
    private val listener: Callback<Any?>,
    private val operation: BaseGraphQL<Any?>,
    private val refreshRequest: RefreshTokenMutation,
    private val url: String) : okhttp3.Callback {
    override fun onResponse(call: Call, response: Response) {
        // All values of the header are joined with ", "; an absent header gives an empty string,
        // so the log lines still carry the label.
        val amazonRequestId =
            response.headers("x-amzn-requestid").joinToString()
        // Declared outside the use block so the catch can tell whether the body was read: a null
        // body (for example from the !! below) logs the generic message, while a set body logs the
        // truncated text.
        var body: String? = null
        try {
            response.body()!!.use { responseBody ->
                body = responseBody.source().readUtf8()
                // record the response length and finish the metric
                metric.setResponsePayloadSize(body?.length?.toLong() ?: -1L)
                metric.stop()
                val logTrace = "Finished metric for $url x-amzn-requestid:$amazonRequestId"
                service.tracker.logSilently("GraphQL", logTrace)
                // token values are kept out of the log
                val log = "RefreshTokenMutation => response received"
                service.tracker.logSilently("GraphQL", log)
                // JSONObject(body) throws on non-JSON text, and parseResponse throws on server
                // errors or missing keys; both land in the catch with body already set.
                val response1 = refreshRequest.parseResponse(JSONObject(body), service.tracker)
                val response1s = "RefreshTokenMutation => tokens parsed"
                service.tracker.logSilently("GraphQL", response1s)
                // Both tokens are saved before flushPendingRequests and execute run.
                service.preferences.setToken(response1.token)
                service.preferences.getEditor("device_data")
                    .putString("device_user_refresh_token", response1.refreshToken)
                    .apply()
            }
            // Every outcome path calls flushPendingRequests, so queued requests are not left
            // waiting on this refresh.
            service.flushPendingRequests()
            service.execute(operation, listener)
        } catch (error: Exception) {
            if (body != null) {
                var truncatedBody = body!!
                val maxLogLength = 400
                // Example: a 1000-character body is cut to its first 400 characters plus "…"; a
                // body of 400 or fewer characters is logged whole.
                if (truncatedBody.length > maxLogLength) {
                    truncatedBody = truncatedBody.substring(0, minOf(maxLogLength, truncatedBody.length)) + "…"
                }
                val logError = "Failure parsing ${refreshRequest.operationName} x-amzn-requestid:$amazonRequestId response '${truncatedBody}'"
                service.tracker.logErrorRemote("GraphQL", logError)
            } else {
                val logError = "onResponse error ${refreshRequest.operationName} x-amzn-requestid:$amazonRequestId"
                service.tracker.logErrorRemote("GraphQL", logError)
            }
            service.tracker.trackException(error)
            service.flushPendingRequests()
            listener.onError(error)
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // No HTTP status exists on a transport failure, so a fixed response code is recorded
        // before the metric stops.
        metric.setHttpResponseCode(722)
        metric.stop()
        val logError = "refreshToken onFailure $e"
        service.tracker.logErrorRemote("GraphQL", logError)
        service.tracker.trackException(e)
        service.flushPendingRequests()
        listener.onError(e)
    }
}
