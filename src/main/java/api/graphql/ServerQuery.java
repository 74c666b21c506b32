package api.graphql;

import okhttp3.HttpUrl;

import app.core2.AnalyticsEvents;

import org.json.JSONException;

/**
 * Each query supplies its URL, parses the raw body, and names itself for logs.
 */
public abstract class ServerQuery<T> {

    public abstract HttpUrl buildUrl();

    public abstract T parseResponse(String responseString, AnalyticsEvents analyticsEvents) throws JSONException;

    public abstract String queryName();

    /**
     * The address that the setting (system property) name gives, to point the app at another server such as a
     * local one for runs and tests; otherwise defaultUrl.
     */
    public static HttpUrl setting(String name, String defaultUrl) {
        return HttpUrl.get(System.getProperty(name, defaultUrl));
    }

}
