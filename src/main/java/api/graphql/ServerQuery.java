package api.graphql;

import h.s;

import app.core2.AnalyticsEvents;

import org.json.JSONException;

/**
 * Each query supplies its URL, parses the raw body, and names itself for logs.
 */
public abstract class ServerQuery<T> {

    public abstract s buildUrl();

    public abstract T parseResponse(String responseString, AnalyticsEvents analyticsEvents) throws JSONException;

    public abstract String queryName();

}
