/*
 * Parses the parent's GraphQL response into a sorted list of schools, each holding its sorted
 * routes. It walks data.viewer.accounts and builds each route's stops with Parsers.parseStop. The
 * route's notification strings become TripFlags, and the rest of the route is delegated to
 * SupervisorRoutesQuery.buildRoute together with the parent's supervision stop.
 * ErrorChecker.checkErrors runs before any data is read.
 */
package app.network.query.remote;

import api.graphql.BaseGraphQL;

import app.core2.AnalyticsEvents;
import app.helper.DataSource;
import app.model.student.Route;
import app.model.student.Stop;
import app.model.student.TripFlags;

import app.util.extensions.Parsers;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentRoutesQuery extends BaseGraphQL {

    public final DataSource dataSource;

    public ParentRoutesQuery(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Object parseResponse(JSONObject responseString, AnalyticsEvents logger) throws JSONException {

        ArrayList schools = new ArrayList<>();

        ErrorChecker.checkErrors(responseString, logger);

        JSONArray studentRoutes =
                responseString.getJSONObject("data").getJSONObject("viewer").getJSONArray("accounts");

        for (int sch = 0; sch < studentRoutes.length(); sch++) {
            JSONObject studentSchool = studentRoutes.getJSONObject(sch);
            JSONObject schoolObject = studentSchool.getJSONObject("school");
            JSONArray schoolRoutes = studentSchool.getJSONArray("routes");
            final String schoolId = schoolObject.getString("id");
            ArrayList<Route> schoolRouteList = new ArrayList<>();
            for (int rt = 0; rt < schoolRoutes.length(); rt++) {
                // Each routes entry wraps the route itself, an optional stop object and a required
                // notifications array; a missing route or notifications key throws JSONException
                // out of parseResponse.
                JSONObject routeObject = schoolRoutes.getJSONObject(rt).getJSONObject("route");
                JSONObject supervisionStop = schoolRoutes.getJSONObject(rt).optJSONObject("stop");
                JSONArray notifications = schoolRoutes.getJSONObject(rt).getJSONArray("notifications");
                JSONArray stops = routeObject.getJSONArray("stops");
                ArrayList<Stop> stopList = new ArrayList<>();
                final String routeId = routeObject.getString("id");
                // Stops keep server order, and each is given the route id.
                for (int st = 0; st < stops.length(); st++) {
                    final JSONObject jsonStop = stops.getJSONObject(st);
                    final Stop stop = Parsers.parseStop(jsonStop, routeId);
                    stopList.add(stop);
                }


                // Every flag starts false and is set only when a matching string appears, e.g.
                // ["start","stop.5:00"] sets notifyBusStart and notifyBus5Stops and leaves the
                // other three false.
                boolean notifyBusStart = false;
                boolean notifyBus5Stops = false;
                boolean notifyBus10Stops = false;
                boolean notifyBusAtStop = false;
                boolean notifyBusAtSchool = false;


                if (notifications != null) {
                    for (int ntf = 0; ntf < notifications.length(); ntf++) {
                        try {
                            String ntfType = notifications.getString(ntf);
                            // Unknown strings are ignored and repeats are harmless.
                            switch (ntfType) {
                                case "stop":
                                    notifyBusAtStop = true;
                                    break;
                                case "end":
                                    notifyBusAtSchool = true;
                                    break;
                                case "stop.10:00":
                                    notifyBus10Stops = true;
                                    break;
                                case "stop.5:00":
                                    notifyBus5Stops = true;
                                    break;
                                case "start":
                                    notifyBusStart = true;
                                    break;
                            }
                        } catch (JSONException e) {
                            logger.logErrorRemote("GetSchoolListParentQuer", "Error parsing bus notification " + ntf);
                            logger.trackException(e);
                        }
                    }
                }

                TripFlags flags = new TripFlags(routeId,
                        notifyBusStart,
                        notifyBus5Stops,
                        notifyBus10Stops,
                        notifyBusAtStop,
                        notifyBusAtSchool);
                // The supervision stop may be null here; buildRoute then records no supervision
                // stop id.
                schoolRouteList.add(SupervisorRoutesQuery.buildRoute(routeObject, stopList, schoolId, supervisionStop, flags, logger, dataSource));
            }
            // Collections.sort needs Route, and below the school objects, to be Comparable; the
            // ordering itself comes from those types.
            Collections.sort(schoolRouteList);
            schools.add(Parsers.parseSchool(schoolObject, schoolRouteList));
        }

        Collections.sort(schools);
        return schools;
    }

    @Override
    public String getOperationId() {
        return "schools:GetParent";
    }

    @Override
    public String getVariables() {
        // No variables are sent with this operation.
        return "";
    }
}
