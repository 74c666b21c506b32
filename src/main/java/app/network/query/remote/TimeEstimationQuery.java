/*
 * Asks a routing server for a driving route through the given coordinates and returns a Waypoint
 * with the route's geometry and duration; overviewFull selects whether full geometry is requested.
 */
package app.network.query.remote;

import api.graphql.ServerQuery;

import app.core2.AnalyticsEvents;
import app.model.student.Waypoint;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeEstimationQuery extends ServerQuery {

    public final AnalyticsEvents logger;
    public final String coordinates;
    public final boolean overviewFull;

    public TimeEstimationQuery(AnalyticsEvents logger, String coordinates, boolean overviewFull) {
        this.coordinates = coordinates;
        this.overviewFull = overviewFull;
        this.logger = logger;
    }

    @Override
    public String queryName() {
        return "GetTimeEstimationForPat";
    }

    @Override
    public HttpUrl buildUrl() {
        HttpUrl.Builder builder = setting("wola.routes.url", "https://osrm.routes.example:443/").newBuilder();
        builder.addPathSegments("route/v1/driving/" + coordinates); // Driving
        builder.addQueryParameter("geometries", "polyline");
        // With overviewFull false this sends overview=false; parseResponse turns any absent
        // geometry into an empty string via optString.
        builder.addQueryParameter("overview", overviewFull ? "full" : "false");
        return builder.build();
    }

    @Override
    public Waypoint parseResponse(String responseString, AnalyticsEvents logger) throws JSONException {
        JSONObject jsonRoute;
        try {
            final JSONArray jsonRoutes = new JSONObject(responseString).getJSONArray("routes");
            jsonRoute = jsonRoutes.getJSONObject(0);
        } catch (JSONException e) {
            // The rethrown exception carries the raw response text for diagnosis, but not the
            // original exception as its cause.
            throw new JSONException("" + e.getMessage() + " in JSON " + responseString);
        }

        // A negative duration marks a failed route lookup
        double routeEstimationInMinutes = jsonRoute.optDouble("duration", -1);
        if (routeEstimationInMinutes < 0) {
            // buildUrl is called again here only to put the request URL into the log.
            this.logger.logErrorRemote("GetTimeEstimationForPat", "OSRM error for query " + buildUrl().toString() + "\n response " + responseString);
        }

        // Build the waypoint
        return new Waypoint(jsonRoute.optString("geometry"), routeEstimationInMinutes);
    }

}
