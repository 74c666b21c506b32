/*
 * Starts a token refresh under the lock handed in by GraphQLClient. With network available it
 * marks the lock as refreshing, builds a refresh mutation from the stored refresh token, starts a
 * Firebase HTTP metric and enqueues the request with a RefreshTokenCallback. That callback later
 * stops the metric and retries the operation. Without network the listener gets
 * NoConnectivityException, and the lock is left untouched.
 */
package api.graphql

import api.graphql.operations.RefreshTokenMutation
import app.core.callback.Callback
import com.prinora.domain.exceptions.NoConnectivityException
import com.google.firebase.perf.FirebasePerformance

internal class RefreshTokenLambda(
    private val service: GraphQLClient,
    private val listener: Callback<Any?>,
    private val operation: BaseGraphQL<Any?>
) : (GraphQLClient.RefreshLock) -> Unit {
    override operator fun invoke(lock: GraphQLClient.RefreshLock) {
        if (service.networkStatus.isNetworkAvailable()) {
            lock.refreshing = true
            // A missing stored refresh token is sent as an empty string; the call is still made.
            val refreshRequest = RefreshTokenMutation(service.preferences.getRefreshToken() ?: "")
            service.buildRequest(refreshRequest)
            // A fixed base joined with the operation name serves as the metric URL, and the same
            // string is passed to the callback for its log lines.
            val fakeApi = "https://api.backend.example/" + refreshRequest.operationName
            val logTrace = "Starting metric for $fakeApi"
            service.tracker.logSilently("GraphQL", logTrace)
            val performance = FirebasePerformance.getInstance()
            val metric = performance.newHttpMetric(fakeApi, FirebasePerformance.HttpMethod.POST)
            // start the request metric
            metric.start()
            service.enqueueAuthorized(service.buildRequest(refreshRequest), RefreshTokenCallback(metric, service, listener, operation, refreshRequest, fakeApi))
        } else {
            listener.onError(NoConnectivityException())
        }
    }
}
