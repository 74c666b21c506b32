/*
 * Fetches a JSON document of Android version thresholds and turns it into a StopTimes with a
 * parent range, a supervisor range and a log-sending flag; the URL can be overridden with the
 * wola.versions.url system property.
 */
package app.network.query.remote;

import api.graphql.ServerQuery;

import app.core2.AnalyticsEvents;
import app.model.student.StopTimes;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionQuery extends ServerQuery<StopTimes> {

    public static Long parseDate(JSONObject jsonParent, String maxTimeParent, final AnalyticsEvents logger) {
        Long timeParent = null;
        try {
            // The value is read as a string and multiplied by 1000, e.g. "1700" gives 1700000; a
            // missing key or non-numeric text is logged and yields null.
            timeParent = Long.parseLong(jsonParent.getString(maxTimeParent)) * 1000L;
        } catch (NumberFormatException | JSONException e) {
            logger.logError("GetServerAppVersionQuer", "Couldn't parse " + maxTimeParent + ": " + e.getMessage());
        }
        return timeParent;
    }

    @Override
    public String queryName() {
        return "GetServerAppVersionQuer";
    }

    @Override
    public HttpUrl buildUrl() {
        return setting("wola.versions.url", "https://versions.schoolbus.example/prod.json");
    }

    @Override
    public StopTimes parseResponse(final String responseString, final AnalyticsEvents logger) throws JSONException {
        JSONObject json = new JSONObject(responseString);

        // Version values go through Integer.parseInt, so unlike the dates a non-numeric one throws
        // NumberFormatException out of parseResponse.
        StopTimes.TimeRange parentRange = new StopTimes.TimeRange(Integer.parseInt(json.getString("ANDROID_RECOMMENDED_VERSION_PARENT")),
               Integer.parseInt( json.getString("ANDROID_MANDATORY_VERSION_PARENT")), parseDate(json, "ANDROID_RECOMMENDED_MAX_DATE_PARENT", logger));

        StopTimes.TimeRange supervisorRange = new StopTimes.TimeRange(Integer.parseInt( json.getString("ANDROID_RECOMMENDED_VERSION_SUPERVISOR")),
                Integer.parseInt( json.getString("ANDROID_MANDATORY_VERSION_SUPERVISOR")), parseDate(json, "ANDROID_RECOMMENDED_MAX_DATE_SUPERVISOR", logger));

        // Defaults to true when the key is absent.
        boolean sendLogs = json.optBoolean("SEND_LOGS", true);

        return new StopTimes(parentRange, supervisorRange, sendLogs);
    }
}
