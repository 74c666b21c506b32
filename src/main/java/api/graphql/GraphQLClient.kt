/*
 * Sends GraphQL operations over OkHttp as POST requests that carry an operation id rather than
 * query text, and coordinates token refresh across them. execute checks connectivity, builds the
 * request with buildRequest, starts a Firebase HTTP metric and enqueues the call with the current
 * JWT through enqueueAuthorized. GraphQLCallback then calls parseAuthResult on the response. A
 * shared RefreshLock gates all of this: queueOrRun runs a block only while no refresh is in
 * progress and otherwise queues the request with its callback. flushPendingRequests ends the
 * refresh and replays the queue in arrival order.
 */
package api.graphql

import app.core2.AnalyticsEvents
import app.core.callback.Callback
import app.counter.EventBus
import app.counter.Marker2
import app.net.NetworkMonitor
import app.net.UserAgentProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.prinora.domain.exceptions.NoConnectivityException
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.Util
import java.nio.charset.Charset
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class GraphQLClient(
    okHttpClient: OkHttpClient,
    sharedPreferencesHelper: Marker2,
    appVersionHelper: UserAgentProvider,
    networkStatusHelper: NetworkMonitor,
    tracker: AnalyticsEvents,
    eventHelper: EventBus) {

    private val httpClient: OkHttpClient
    /**
     * Source of the JWT, refresh token and device id read on each request; parseAuthResult clears
     * the token through it.
     */
    val preferences: Marker2
    /**
     * User agent text captured once at construction and sent as X-Application.
     */
    private val appVersion: String
    internal val networkStatus: NetworkMonitor
    val tracker: AnalyticsEvents
    val eventHelper: EventBus
    /**
     * Default time-zone id taken once at construction, so X-Timezone keeps that value for the
     * client's lifetime.
     */
    private val timeZone: String

    /**
     * Outcome of scanning a response's errors; OK covers both success and errors that are not auth
     * errors.
     */
    enum class AuthResult {
        OK,
        TRY_REFRESH,
        FAILURE
    }

    /**
     * Single monitor shared by queueOrRun and flushPendingRequests; its refreshing flag and both
     * queues are touched only while it is held.
     */
    private val refreshLock: RefreshLock = RefreshLock()

    init {
        this.httpClient = okHttpClient
        this.preferences = sharedPreferencesHelper
        this.appVersion = appVersionHelper.getUserAgent()
        this.networkStatus = networkStatusHelper
        this.timeZone = TimeZone.getDefault().id
        this.tracker = tracker
        this.eventHelper = eventHelper
    }

    /**
     * The connectivity check and the request itself run inside queueOrRun, so a call made during a
     * refresh is queued before any network check and is checked again when flushPendingRequests
     * replays it through here.
     */
    fun <T> execute(operation: BaseGraphQL<*>, callback: Callback<T>) {
        // Operations parse into Any; the callback says what the caller expects of it.
        @Suppress("UNCHECKED_CAST") val baseGraphQL = operation as BaseGraphQL<T>
        queueOrRun(baseGraphQL, callback) {
            if (!networkStatus.isNetworkAvailable()) {
                callback.onError(NoConnectivityException())
            } else {
                val requestBuilder = buildRequest(baseGraphQL)
                // The metric is named from BASE_GRAPH plus the operation id even when graphUrl
                // points elsewhere, so metrics group by operation.
                val fakeApi = BASE_GRAPH + baseGraphQL.getOperationId()
                tracker.logSilently("GraphQL", "Starting metric for $fakeApi")
                // Performance monitoring instance
                val performance = FirebasePerformance.getInstance()
                val metric = performance.newHttpMetric(fakeApi, FirebasePerformance.HttpMethod.POST)
                // Starts the metric's timer
                metric.start()
                enqueueAuthorized(requestBuilder, GraphQLCallback(metric, this@GraphQLClient, fakeApi, callback, baseGraphQL))

            }
        }
    }

    internal fun enqueueAuthorized(builder: Request.Builder, callback: okhttp3.Callback) {
        // Any earlier Authorization header is removed first so a reused builder carries just one,
        // with the token read at send time; with no token, the call goes out without the header.
        builder.removeHeader("Authorization")
        val token = preferences.getToken()
        if (token != null) {
            builder.addHeader("Authorization", "JWT $token")
        }
        val call = httpClient.newCall(builder.build())
        FirebasePerfOkHttpClient.enqueue(call, callback)
    }

    /**
     * Only the first error that matches an auth pattern decides the result; any other error gives
     * OK and is left to the operation's parser. A non-object entry throws JSONException, which
     * GraphQLCallback turns into onError.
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
                    // Matches code error with type JSONWebTokenExpired or JSONWebTokenError, or
                    // code permissionDenied with type PermissionDenied; for example,
                    // {"code":"error","type":"JSONWebTokenExpired"} matches.
                    if (code == "error" && (type == "JSONWebTokenExpired" || type == "JSONWebTokenError")
                        || code == "permissionDenied" && type == "PermissionDenied") {
                        val prefs = preferences
                        val token = prefs.getToken()
                        // Refresh is tried only when both a non-empty token and a non-empty
                        // refresh token are stored. The token is cleared on either path, so later
                        // requests go out without the rejected JWT.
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

                        // The refresh token is removed through the device_data editor by setting
                        // it to null.
                        val deviceDataPrefs = prefs.getEditor("device_data")
                        deviceDataPrefs.putString("device_user_refresh_token", null).apply()

                        return AuthResult.FAILURE
                    }
                }
            }
        }


        return (AuthResult.OK)
    }

    internal fun buildRequest(query: BaseGraphQL<*>): Request.Builder {
        // Builds the body by joining raw text, so getVariables must already be valid JSON members;
        // for example, id Op with variables "input":{"x":1} gives
        // {"id":"Op","variables":{"input":{"x":1}}}.
        val jsonBody = "{\"id\":\"" + query.getOperationId() + "\"" +
                ",\"variables\":{" + query.getVariables() + "}}"
        tracker.logSilently("GraphQL", jsonBody)
        // Encodes with the media type's charset, falling back to UTF-8
        var mediaType = JSON_MEDIA_TYPE
        var charset: Charset? = Charsets.UTF_8
        // JSON_MEDIA_TYPE declares utf-8, so normally the charset stays UTF-8 and the media type
        // is unchanged.
        if (mediaType != null) {
            charset = try {
                mediaType.charset()
            } catch (e: IllegalArgumentException) {
                null
            }
            if (charset == null) {
                charset = Charsets.UTF_8
                mediaType = MediaType.get("$mediaType; charset=utf-8")
            }
        }
        val bytes = jsonBody.toByteArray(charset!!)
        val length = bytes.size
        Util.checkOffsetAndCount(bytes.size.toLong(), 0, length.toLong())
        val body = RequestBody.create(mediaType, bytes, 0, length)

        // graphUrl is read on each request, so a change to the system property applies to the next
        // call; HttpUrl.get throws IllegalArgumentException on a malformed value.
        var url = HttpUrl.get(graphUrl).newBuilder().build().toString()
        val prefs = preferences
        val uuid = prefs.getDeviceId().toString()
        // The device id is set as a Crashlytics key on every request, so crash reports carry it.
        FirebaseCrashlytics.getInstance().setCustomKey("DeviceId", uuid)
        return Request.Builder().apply {
            // WebSocket schemes are sent as their HTTP equivalents
            if (url.regionMatches(0, "ws:", 0, 3, ignoreCase = true)) {
                url = "http:" + url.substring(3)
            } else if (url.regionMatches(0, "wss:", 0, 4, ignoreCase = true)) {
                url = "https:" + url.substring(4)
            }
            url(HttpUrl.get(url))
            addHeader("Accept", "application/vnd.app-backend.v1.basic+json")
            addHeader("X-Application", appVersion)
            addHeader("X-Timezone", timeZone)
            addHeader("X-Device-OS-Family", "android")
            addHeader("X-Device-ID", uuid)
            val locale = Locale.getDefault()
            // Joins language and country with a hyphen, for example en-US; with no country it
            // becomes en-.
            addHeader("Accept-Language", locale.language + "-" + locale.country)
            method("POST", body)
        }
    }

    /**
     * Must be called only while a refresh is marked in progress, and a second call throws. Both
     * queues are copied and cleared under the lock, then replayed outside it through execute, so a
     * replayed request that meets a new refresh is queued again rather than run.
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
        // Requests and callbacks are paired by position, so queueOrRun has to add to both lists
        // together.
        if (pendingRequests.size != pendingCallbacks.size) {
            throw IllegalStateException("Unpaired network queues")
        }
        val cnt = pendingRequests.size
        var i = 0
        while (i < cnt) {
            // removeAt(0) takes entries from the front, so they are replayed in the order they
            // were queued.
            val request = pendingRequests.removeAt(0)
            val pendingCallback = pendingCallbacks.removeAt(0)
            tracker.logSilently("GraphQL", "Requesting pending request ${request.getOperationId()}")
            execute(request, pendingCallback)
            ++i
        }
    }

    /**
     * The refreshing check and the block run as one step under the lock. The lock is the block's
     * receiver, so the block can mark a refresh; the block holds the lock for as long as it runs.
     */
    fun <T> queueOrRun(
            request: BaseGraphQL<T>,
            callback: Callback<T>,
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
     * refreshing is true from the start of a refresh until flushPendingRequests. The two lists
     * grow together, one callback per request, and are typed Any so operations of any result type
     * can share them.
     */
    class RefreshLock {
        var refreshing = false
        val pendingRequests: MutableList<Any> = mutableListOf<Any>()
        val pendingCallbacks: MutableList<Any> = mutableListOf<Any>()
    }

    companion object {

        /**
         * The type is nullable, but the value is fixed here; buildRequest still handles a null
         * media type or an unreadable charset.
         */
        val JSON_MEDIA_TYPE: MediaType? =  MediaType.get("application/json; charset=utf-8")

        /**
         * Default endpoint and the prefix of every metric name.
         */
        const val BASE_GRAPH = "https://graphql.app-backend.example/"

        /** BASE_GRAPH, unless the setting wola.graphql.url points the app at another server (a local one for runs and tests). */
        val graphUrl: String
            get() = System.getProperty("wola.graphql.url") ?: BASE_GRAPH

    }

}
