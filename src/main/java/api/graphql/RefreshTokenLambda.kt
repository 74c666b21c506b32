package api.graphql

import api.graphql.operations.RefreshTokenMutation
import app.core.callback.Callback
import com.prinora.domain.exceptions.NoConnectivityException
import d.c.c.b0.i.b
import d.c.c.b0.k.k
import d.c.c.b0.l.g_2

internal class RefreshTokenLambda(
    private val service: GraphQLClient,
    private val listener: Callback<*>,
    private val operation: BaseGraphQL<*>
) : (GraphQLClient.RefreshLock) -> Unit {
    override operator fun invoke(lock: GraphQLClient.RefreshLock) {
        if (service.networkStatus.isConnected()) {
            // Set before enqueueing. RefreshTokenCallback flushes pending requests on every
            // outcome.
            lock.refreshing = true
            val refreshRequest = RefreshTokenMutation(service.preferences.refreshToken ?: "")
            GraphQLClient.buildRequest(service, refreshRequest)
            // Used only as the metric name and the log label passed to the callback.
            val fakeApi = "https://api.backend.example/" + refreshRequest.operationName
            val logTrace = "Starting metric for $fakeApi"
            service.tracker.logSilently("GraphQL", logTrace)
            d.c.c.b0.c_2.a()
            val metric = b(fakeApi, "POST", k.t, g_2())
            // start the request metric
            metric.b.c()
            metric.a_5.f(metric.b.d)
            GraphQLClient.enqueueAuthorized(service, GraphQLClient.buildRequest(service, refreshRequest), RefreshTokenCallback(metric, service, listener, operation, refreshRequest, fakeApi))
        } else {
            // When offline, no refresh is attempted, the lock is left untouched, and the listener
            // gets the error directly.
            listener.onError(NoConnectivityException())
        }
    }
}
