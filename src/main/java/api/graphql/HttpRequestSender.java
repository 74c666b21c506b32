/*
 * Sends a ServerQuery as an asynchronous OkHttp GET with fixed identity headers plus any caller
 * headers, then hands the parsed result or the error to a Callback. Device id, application id and
 * time zone are captured once in the constructor. send builds the request from the query's URL and
 * enqueues it through the Firebase performance wrapper. The response handler reads the body as
 * UTF-8 and passes it to the query's parseResponse. Without a network the callback gets a
 * NoConnectivityException and nothing is sent.
 */
package api.graphql;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.prinora.domain.exceptions.NoConnectivityException;

import app.core.callback.Callback;
import app.core2.AnalyticsEvents;
import app.counter.Marker2;
import app.net.NetworkMonitor;
import app.net.PreferencesStore;
import app.net.UserAgentProvider;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpRequestSender {

    static {
        MediaType.get("application/json; charset=utf-8");
    }

    public final OkHttpClient client;
    public final String deviceId;
    public final String appId;
    public final String timeZoneId;
    public final NetworkMonitor connectivity;
    public final AnalyticsEvents logger;

    public HttpRequestSender(OkHttpClient client, Marker2 preferences, UserAgentProvider userAgent, NetworkMonitor connectivity,
                             AnalyticsEvents logger) {
        this.client = client;
        // Casting to PreferencesStore means a Marker2 of any other kind fails here with
        // ClassCastException.
        this.deviceId = ((PreferencesStore) preferences).getDeviceId().toString();
        this.appId = userAgent.getUserAgent();
        this.connectivity = connectivity;
        // Read once, so a later time zone change does not reach the X-Timezone header.
        this.timeZoneId = TimeZone.getDefault().getID();
        this.logger = logger;
    }

    public void send(ServerQuery query, final Callback callback, HashMap<String, String> headers) {
        // When this check fails, onError runs synchronously on the calling thread; otherwise
        // results arrive later on OkHttp's callback thread.
        if(connectivity.isNetworkAvailable()) {
            final HttpUrl url = query.buildUrl();

            // The locale is read on every call: language "en" and country "US" give "en-US".
            Request.Builder requestBuilder = new Request.Builder()
                    .addHeader("X-Application", this.appId)
                    .addHeader("X-Device-OS-Family", "android")
                    .addHeader("X-Device-ID", this.deviceId)
                    .addHeader("X-Timezone", this.timeZoneId)
                    .addHeader("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());

            // addHeader appends, so a caller header with a fixed name such as X-Timezone is sent
            // alongside the fixed value.
            if (headers != null) {
                Iterator iterator = headers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            Request request = requestBuilder
                    .url(url)
                    .build();

            // New call carrying the client's event listener
            Call httpCall = client.newCall(request);

            FirebasePerfOkHttpClient.enqueue(httpCall, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    final String localizedMessage = exception != null ? exception.getLocalizedMessage() : "";
                    logger.logError("ServerRequest", "GET onFailure " + localizedMessage);

                    callback.onError(exception);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The HTTP status is not checked, so any body is parsed. Every exception here,
                    // including one thrown inside onSuccess, is passed to onError.
                    try (ResponseBody body = response.body()) {
                        final String responseString = body.source().readUtf8();
                        logger.logSilently("ServerRequest", responseString);
                        callback.onSuccess(query.parseResponse(responseString, logger));
                    } catch (Exception e) {
                        logger.logErrorRemote("ServerRequest", "GET onResponse " + query.queryName() + ": " +
                                e.getLocalizedMessage());
                        callback.onError(e);
                    }
                }
            });
        } else {
            callback.onError(new NoConnectivityException());
        }
    }
}
