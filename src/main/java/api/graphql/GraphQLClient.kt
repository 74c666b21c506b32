package api.graphql

import app.core2.AnalyticsEvents
import app.core.callback.Callback
import app.counter.EventBus
import app.counter.ListenerStoreBase
import app.main.core.counter.SharedPreferencesHelper
import app.net.NetworkMonitor
import app.net.PreferencesStore
import app.net.UserAgentProvider
import app.di.TrackerImpl
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.prinora.domain.exceptions.NoConnectivityException
import d.c.c.b0.k.k
import h.f_2
import h.p
import h.s
import h.u
import h.v
import h.x
import h.y
import h.z
import java.nio.charset.Charset
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends operations as POST requests to BASE_GRAPH. While refreshLock.refreshing is set, new calls
 * are queued and later replayed by flushPendingRequests.
 */
class GraphQLClient(
    okHttpClient: v,
    sharedPreferencesHelper: SharedPreferencesHelper,
    appVersionHelper: UserAgentProvider,
    networkStatusHelper: NetworkMonitor,
    tracker: AnalyticsEvents,
    eventHelper: EventBus) {

    private val httpClient: v
    private val mSharedPreferencesHelper: SharedPreferencesHelper
    private val appVersion: String
    private val networkStatus: NetworkMonitor
    val tracker: AnalyticsEvents
    val eventHelper: EventBus
    private val timeZone: String

    enum class AuthResult {
        OK,
        TRY_REFRESH,
        FAILURE
    }

    private val refreshLock: RefreshLock = RefreshLock()

    init {
        this.httpClient = okHttpClient
        this.mSharedPreferencesHelper = sharedPreferencesHelper
        this.appVersion = appVersionHelper.appVersion
        this.networkStatus = networkStatusHelper
        this.timeZone = TimeZone.getDefault().id
        this.tracker = tracker
        this.eventHelper = eventHelper
    }

    /**
     * Runs while holding refreshLock through queueOrRun, or is queued if a refresh is in progress.
     * When offline, only callback.onError runs and nothing is sent.
     */
    fun <T> execute(baseGraphQL: BaseGraphQL<T>, callback: Callback<T>) {
        queueOrRun(baseGraphQL, callback) {
            if (!networkStatus.isNetworkAvailable()) {
                callback.onError(NoConnectivityException())
            } else {
                val requestBuilder = buildRequest(baseGraphQL)
                // Metric name only: every request goes to BASE_GRAPH, and appending the operation
                // id keeps operations apart in the metrics.
                val fakeApi = BASE_GRAPH + baseGraphQL.getOperationId()
                tracker.logSilently("GraphQL", "Starting metric for $fakeApi")
                // Performance monitoring instance
                d.c.c.b0.c_2.a()
                val metric = d.c.c.b0.i.b(fakeApi, "POST", k.t, d.c.c.b0.l.g_2())
                // Starts the metric's timer
                metric.b.c()
                metric.a_5.f(metric.b.d)
                enqueueAuthorized(requestBuilder, GraphQLCallback(metric, this@GraphQLClient, fakeApi, callback, baseGraphQL))

            }
        }
    }

    /**
     * Any existing Authorization header is removed first so at most one is sent; without a stored
     * token the request goes out with no Authorization header.
     */
    private fun enqueueAuthorized(builder: y.a, callback: f_2) {
        builder.c.b("Authorization")
        val token = (mSharedPreferencesHelper as PreferencesStore).getToken()
        if (token != null) {
            builder.a("Authorization", "JWT $token")
        }
        val call = x(httpClient, builder.b(), false)
        call.g = (httpClient.j as p).a
        FirebasePerfOkHttpClient.enqueue(call, callback)
    }

    /**
     * Only the first error matching an auth condition decides; other errors give OK and are left
     * to parseResponse. A non-object entry throws JSONException. TRY_REFRESH needs a non-empty
     * token and refresh token and clears just the token; FAILURE clears both.
     */
    fun parseAuthResult(operationName: String, json: JSONObject): AuthResult {
        val errors = json.optJSONArray("errors")
        if (errors != null) {
            val len = errors.length()
            if (len > 0) {
                for (i in 0 until len) {
                    val obj = errors.get(i)
                    if (obj !is JSONObject) throw JSONException("Unexpected type at index $i, got $obj")

                    val code = obj.optString("code")
                    val type = obj.optString("type")
                    // && binds tighter than ||: an expired or invalid JWT under code "error", or
                    // PermissionDenied under code "permissionDenied".
                    if (code == "error" && (type == "JSONWebTokenExpired" || type == "JSONWebTokenError")
                        || code == "permissionDenied" && type == "PermissionDenied") {
                        val prefs = mSharedPreferencesHelper
                        val token = prefs.getToken()
                        if (token != null && token.length > 0) {
                            val refreshPreferences = prefs
                            var refreshToken: String? = refreshPreferences.getRefreshToken()
                            val hasRefreshToken = refreshToken != null && refreshToken.length > 0
                            if (hasRefreshToken) {
                                prefs.setToken(null)
                                return AuthResult.TRY_REFRESH
                            }
                        }
                        // No refresh possible: both the token and the stored refresh token are cleared
                        prefs.setToken(null)

                        val deviceDataPrefs = prefs.getEditor("device_data")
                        deviceDataPrefs.putString("device_user_refresh_token", null).apply()

                        return AuthResult.FAILURE
                    }
                }
            }
        }


        return (AuthResult.OK)
    }

    /**
     * Body is {"id":"<operation id>","variables":{<getVariables()>}}, so getVariables must return
     * members only, without braces.
     */
    private fun buildRequest(query: BaseGraphQL<*>): y.a {
        val jsonBody = "{\"id\":\"" + query.getOperationId() + "\"" +
                ",\"variables\":{" + query.getVariables() + "}}"
        tracker.logSilently("GraphQL", jsonBody)
        // Encodes with the media type's charset, falling back to UTF-8
        var mediaType = JSON_MEDIA_TYPE
        var charset = h.g0.c_2.d_5
        if (mediaType != null) {
            charset = try {
                if (mediaType.b != null) Charset.forName(mediaType.b) else null
            } catch (e: IllegalArgumentException) {
                null
            }
            if (charset == null) {
                charset = h.g0.c_2.d_5
                mediaType = u.b("$mediaType; charset=utf-8")
            }
        }
        val bytes = jsonBody.toByteArray(charset)
        val length = bytes.size
        h.g0.c_2.d(bytes.size, 0, length)
        val body = z(mediaType, length, bytes, 0)

        val urlBuilder = s.k(BASE_GRAPH)!!.j()
        var url = urlBuilder.c().toString()
        val prefs = mSharedPreferencesHelper
        val uuid = prefs.getDeviceId().toString()
        (tracker as TrackerImpl).crashReporter.a.d("DeviceId", uuid)
        return y.a().apply {
            // WebSocket schemes are sent as their HTTP equivalents
            if (url.regionMatches(0, "ws:", 0, 3, ignoreCase = true)) {
                url = "http:" + url.substring(3)
            } else if (url.regionMatches(0, "wss:", 0, 4, ignoreCase = true)) {
                url = "https:" + url.substring(4)
            }
            val httpUrlBuilder = s.a()
            httpUrlBuilder.g(null, url)
            e(httpUrlBuilder.c())
            a("Accept", "application/vnd.app-backend.v1.basic+json")
            a("X-Application", appVersion)
            a("X-Timezone", timeZone)
            a("X-Device-OS-Family", "android")
            a("X-Device-ID", uuid)
            val locale = Locale.getDefault()
            // E.g. "en-US"; a locale without a country gives "en-".
            a("Accept-Language", locale.language + "-" + locale.country)
            d("POST", body)
        }
    }

    /**
     * Valid only while refreshing; a second call throws. Pairs are copied and cleared under the
     * lock, then replayed oldest first through execute, so a refresh started meanwhile queues them
     * again.
     */
    fun flushPendingRequests() {
        val pendingRequests = mutableListOf<BaseGraphQL<Any>>()
        val pendingCallbacks = mutableListOf<Callback<Any>>()
        synchronized(refreshLock) {
            if (refreshLock.refreshing) {
                refreshLock.refreshing = false
            } else throw IllegalStateException("Double release of refresh lock")
            pendingRequests.addAll(refreshLock.pendingRequests as MutableCollection<out BaseGraphQL<Any>>)
            pendingCallbacks.addAll(refreshLock.pendingCallbacks as MutableCollection<out Callback<Any>>)
            (refreshLock.pendingRequests).clear()
            (refreshLock.pendingCallbacks).clear()
        }
        // queueOrRun always adds to both lists together, so each request's callback sits at the
        // same index.
        if (pendingRequests.size != pendingCallbacks.size) {
            throw IllegalStateException("Unpaired network queues")
        }
        val cnt = pendingRequests.size
        var i = 0
        while (i < cnt) {
            val request = pendingRequests.removeAt(0)
            val pendingCallback = pendingCallbacks.removeAt(0)
            tracker.logSilently("GraphQL", "Requesting pending request ${request.getOperationId()}")
            execute(request, pendingCallback)
            ++i
        }
    }

    /**
     * block runs synchronously while holding refreshLock, so long work inside it holds up every
     * other caller.
     */
    fun <T> queueOrRun(
            request: BaseGraphQL<T>,
            callback: Callback<out T>,
            block: RefreshLock.() -> Unit) {
        synchronized(refreshLock) {
            if (!refreshLock.refreshing) {
                block.invoke(refreshLock)

            } else {
                tracker.logSilently("GraphQL", "Is refreshing, queuing ${request.getOperationId()} request for later")
                refreshLock.pendingRequests.add(request)
                refreshLock.pendingCallbacks.add(callback as Callback<Any>)
            }
        }
    }

    /**
     * Monitor for the refresh state; pendingRequests[i] pairs with pendingCallbacks[i], and this
     * class touches all three fields only while synchronized on the instance.
     */
    class RefreshLock : ListenerStoreBase() {
        var refreshing = false
        val pendingRequests: MutableList<Any> = mutableListOf<Any>()
        val pendingCallbacks: MutableList<Any> = mutableListOf<Any>()
    }

    companion object {

        val JSON_MEDIA_TYPE =  u.b("application/json; charset=utf-8")

        const val BASE_GRAPH = "https://graphql.app-backend.example/"

    }

}
