package api.graphql;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.prinora.domain.exceptions.NoConnectivityException;

import app.core.callback.Callback;
import app.core2.AnalyticsEvents;
import app.counter.Marker2;
import app.di.TrackerImpl;
import app.net.NetworkMonitor;
import app.net.PreferencesStore;
import app.net.UserAgentProvider;

import h.b0;
import h.d0;
import h.e_2;
import h.f_2;
import h.p;
import h.s;
import h.u;
import h.v;
import h.x;
import h.y;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpRequestSender {

    static {
        u.b("application/json; charset=utf-8");
    }

    public final v client;
    public final String deviceId;
    public final String appId;
    public final String timeZoneId;
    public final NetworkMonitor connectivity;
    public final AnalyticsEvents logger;

    public HttpRequestSender(v client, Marker2 preferences, UserAgentProvider userAgent, NetworkMonitor connectivity,
                             AnalyticsEvents logger) {
        this.client = client;
        // The preferences argument must actually be a PreferencesStore, or this cast throws
        // ClassCastException.
        this.deviceId = ((PreferencesStore) preferences).getDeviceId().toString();
        this.appId = userAgent.getUserAgent();
        this.connectivity = connectivity;
        // The time zone is read once here, so a later zone change is not reflected in this
        // sender's requests.
        this.timeZoneId = TimeZone.getDefault().getID();
        this.logger = logger;
    }

    /**
     * Offline sends make no request and report NoConnectivityException straight to the callback.
     */
    public void send(ServerQuery query, final Callback callback, HashMap<String, String> headers) {
        if(connectivity.isNetworkAvailable()) {
            final s url = query.buildUrl();

            // Language and country are read on every send; with no country set this yields a value
            // like "en-".
            y.a requestBuilder = new y.a()
                    .a("X-Application", this.appId)
                    .a("X-Device-OS-Family", "android")
                    .a("X-Device-ID", this.deviceId)
                    .a("X-Timezone", this.timeZoneId)
                    .a("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());

            // Headers may be null; caller entries are added after the fixed ones.
            if (headers != null) {
                Iterator iterator = headers.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                    requestBuilder.a(entry.getKey(), entry.getValue());
                }
            }

            y request = requestBuilder
                    .e(url)
                    .b();

            // New call carrying the client's event listener
            x httpCall = new x(client, request, false);
            httpCall.g = ((p) client.j).a;

            FirebasePerfOkHttpClient.enqueue(httpCall, new f_2() {
                @Override
                public void b(e_2 call, IOException exception) {
                    // The exception may be null here, so an empty message is logged instead.
                    final String localizedMessage = exception != null ? exception.getLocalizedMessage() : "";
                    ((TrackerImpl) logger).logError("ServerRequest", "GET onFailure " + localizedMessage);

                    callback.onError(exception);
                }

                @Override
                public void a(e_2 call, b0 response) {
                    // The try-with-resources closes the body when the block exits, including when
                    // parsing throws.
                    try (d0 body = response.j) {
                        final String responseString = body.p().F();
                        ((TrackerImpl) logger).logSilently("ServerRequest", responseString);
                        // Any exception from parsing, and also one thrown inside onSuccess, is
                        // caught below and routed to onError.
                        callback.onSuccess(query.parseResponse(responseString, logger));
                    } catch (Exception e) {
                        ((TrackerImpl) logger).logErrorRemote("ServerRequest", "GET onResponse " + query.queryName() + ": " +
                                e.getLocalizedMessage());
                        callback.onError(e);
                    }
                }
            });
        } else {
            // Offline sends also carry no headers and never build the URL.
            callback.onError(new NoConnectivityException());
        }
    }
}
