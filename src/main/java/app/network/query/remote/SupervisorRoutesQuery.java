/*
 * Parses the supervisor's GraphQL response into a sorted list of schools with sorted routes. It
 * also provides buildRoute, which ParentRoutesQuery uses as well to turn one route object into a
 * Route. In this response, routes sit directly under each supervisions entry and are built without
 * a supervision stop or notification flags. buildRoute reads the route's name, status, activity,
 * pick-up and drop-off times, geometries and supervisors. It scales the times and skips malformed
 * supervisors with a remote log.
 */
package app.network.query.remote;

import api.graphql.BaseGraphQL;

import app.core2.AnalyticsEvents;
import app.helper.DataSource;
import app.model.student.Direction;
import app.model.student.Route;
import app.model.student.Stop;
import app.model.student.Stop2;
import app.model.student.Student;
import app.model.student.TripFlags;

import app.util.extensions.Parsers;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupervisorRoutesQuery extends BaseGraphQL {

    public final DataSource dataSource;

    public SupervisorRoutesQuery(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Object parseResponse(JSONObject responseString, AnalyticsEvents logger) throws JSONException {
        ArrayList schools = new ArrayList<>();

        ErrorChecker.checkErrors(responseString, logger);

        JSONArray supervisorRoutes =
                responseString.getJSONObject("data").getJSONObject("viewer").getJSONArray("supervisions");

        for (int sch = 0; sch < supervisorRoutes.length(); sch++) {
            JSONObject supervisionSchool = supervisorRoutes.getJSONObject(sch);
            JSONObject schoolObject = supervisionSchool.getJSONObject("school");
            JSONArray schoolRoutes = supervisionSchool.getJSONArray("routes");
            String id = schoolObject.getString("id");
            ArrayList<Route> schoolRouteList = new ArrayList<>();
            for (int rt = 0; rt < schoolRoutes.length(); rt++) {
                // Unlike the parent response, each routes element is the route object itself, not
                // a wrapper.
                JSONObject routeObject = schoolRoutes.getJSONObject(rt);
                JSONArray stops = routeObject.getJSONArray("stops");
                // Presized to the stop count; stops keep server order.
                ArrayList<Stop> stopList = new ArrayList<>(stops.length());
                final String routeId = routeObject.getString("id");
                for (int st = 0; st < stops.length(); st++) {
                    final JSONObject jsonStop = stops.getJSONObject(st);
                    final Stop stop = Parsers.parseStop(jsonStop, routeId);
                    stopList.add(stop);
                }
                // Both are null, so the Route carries no supervision stop id and no TripFlags.
                schoolRouteList.add(buildRoute(routeObject, stopList, id, null, null, logger, dataSource));
            }
            Collections.sort(schoolRouteList);
            schools.add(Parsers.parseSchool(schoolObject, schoolRouteList));
        }

        Collections.sort(schools);
        return schools;
    }

    /**
     * id is the school id. The required keys name, id, isActive, pickUpTime and dropOffTime throw
     * JSONException when missing. Status, the first and last time values, the geometries and
     * supervisors are optional.
     */
    public static Route buildRoute(JSONObject routeObject, ArrayList<Stop> stopList, String id, JSONObject supervisionStop, TripFlags flags, AnalyticsEvents logger, DataSource dataSource) throws JSONException {
        String supervisionStopId = (supervisionStop != null) ? supervisionStop.getString("id") : null;
        String routeName = routeObject.getString("name");
        String routeId = routeObject.getString("id");
        // optString yields an empty string when status is missing, and that is what
        // Direction.fromValue then receives.
        String routeStatus = routeObject.optString("status");
        boolean routeActive = routeObject.getBoolean("isActive");
        Long pickupFirst = Parsers.optLongOrNull(routeObject.getJSONObject("pickUpTime"), "first");
        Long pickupLast = Parsers.optLongOrNull(routeObject.getJSONObject("pickUpTime"), "last");
        Long dropoffFirst = Parsers.optLongOrNull(routeObject.getJSONObject("dropOffTime"), "first");
        Long dropoffLast = Parsers.optLongOrNull(routeObject.getJSONObject("dropOffTime"), "last");
        // A geometry object may be absent; optJSONObject then passes null to
        // Parsers.parseGeometry.
        String pickupEncodedGeometry = Parsers.parseGeometry(routeObject.optJSONObject("pickUpGeometry"), logger, dataSource);
        String dropoffEncodedGeometry = Parsers.parseGeometry(routeObject.optJSONObject("dropOffGeometry"), logger, dataSource);

        ArrayList<Student> studentsTemp = new ArrayList<>(0);

        // Times present in the response are multiplied by 1000, e.g. a first value of 1700 becomes
        // 1700000; absent ones stay null.
        if (pickupFirst != null) {
            pickupFirst *= 1000;
        }

        if (pickupLast != null) {
            pickupLast *= 1000;
        }

        if (dropoffFirst != null) {
            dropoffFirst *= 1000;
        }

        if (dropoffLast != null) {
            dropoffLast *= 1000;
        }

        Direction routeDirection = Direction.fromValue(routeStatus);

        ArrayList<Stop2> supervisorList;

        // A missing supervisors array is logged below and yields an empty list rather than an
        // error.
        JSONArray jsonSupervisors = routeObject.optJSONArray("supervisors");

        int supervisorsSize = 0;
        if (jsonSupervisors != null) supervisorsSize = jsonSupervisors.length();
        supervisorList = new ArrayList<>(supervisorsSize);

        // supervisors -> [{ user -> { username, id } }]
        if (jsonSupervisors != null) {
            for (int supervisorIndex = 0; supervisorIndex < jsonSupervisors.length(); supervisorIndex++) {
                // Each entry must be an object holding a user object; any other shape is logged
                // with the route id and index and then skipped.
                JSONObject jsonSupervisor = jsonSupervisors.optJSONObject(supervisorIndex);
                if (jsonSupervisor == null) {
                    logger.logErrorRemote("GetSchoolListMonitorQue", "Bad supervisor " + routeId + ":" + supervisorIndex + " in " + jsonSupervisors);
                    continue;
                }
                JSONObject jsonSupervisor2 = jsonSupervisor.optJSONObject("user");
                if (jsonSupervisor2 == null) {
                    logger.logErrorRemote("GetSchoolListMonitorQue", "No user key in " + routeId + ":" + supervisorIndex + ": " + jsonSupervisor);
                    continue;
                }
                // optString falls back to an empty string, so an entry is rejected only for a
                // missing or empty id; an empty username is still kept.
                String fullName2 = jsonSupervisor2.optString("username");
                String supervisorIDStr2 = jsonSupervisor2.optString("id");

                if (fullName2 != null && supervisorIDStr2 != null && !supervisorIDStr2.isEmpty()) {
                    supervisorList.add(
                            new Stop2(supervisorIDStr2, fullName2, routeId));
                } else {
                    logger.logErrorRemote("GetSchoolListMonitorQue", "Bad supervisor object " + routeId + ":" + supervisorIndex + ": " + jsonSupervisor2);
                }
            }
        } else {
            logger.logErrorRemote("GetSchoolListMonitorQue", "No supervisors for route " + routeId);
        }


        // The school id, supervision stop id, flags and parsed values fill the Route; the students
        // list starts empty.
        return new Route(routeId, routeName, "", null,
                pickupFirst, pickupLast, dropoffFirst, dropoffLast,
                stopList, id, supervisionStopId, flags, routeDirection, supervisorList,
                routeActive, pickupEncodedGeometry, dropoffEncodedGeometry, "", studentsTemp);
    }

    @Override
    public String getOperationId() {
        return "schools:GetSupervisor";
    }

    @Override
    public String getVariables() {
        // No variables are sent with this operation.
        return "";
    }
}
