/*
 * Asks a routing server for the driving route through the given coordinates and returns the full
 * route geometry as an encoded polyline string, or null when that string is empty.
 */
package app.network.query.remote;

import api.graphql.ServerQuery;

import app.core2.AnalyticsEvents;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteEncodedPolylineQuery extends ServerQuery {

    public final String coordinates;

    public RouteEncodedPolylineQuery(String coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String queryName() {
        return "GetRouteEncodedPolyline";
    }

    @Override
    public HttpUrl buildUrl() {
        HttpUrl.Builder builder = setting("wola.routes.url", "https://osrm.routes.example:443/").newBuilder();
        // coordinates is appended as given and split on slashes into path segments; the base comes
        // from the wola.routes.url property when it is set.
        builder.addPathSegments("route/v1/driving/" + coordinates); // Driving
        builder.addQueryParameter("geometries", "polyline");
        builder.addQueryParameter("overview", "full");
        return builder.build();
    }

    @Override
    public String parseResponse(String responseString, AnalyticsEvents logger) throws JSONException {
        JSONArray jsonArray = new JSONObject(responseString).getJSONArray("routes");
        // Only the first route is used; an empty routes array throws JSONException.
        String encodedGeometry = jsonArray.getJSONObject(0).getString("geometry");
        if (encodedGeometry.isEmpty()) return null;
        return encodedGeometry;
    }
}
