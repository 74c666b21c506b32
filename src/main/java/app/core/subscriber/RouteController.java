/*
 * Declares access to the user's routes. Reads of the locally kept route, the selected route id,
 * supervisor data, stop names and unread events return their values directly. fetchRoute,
 * fetchTrip, startRoute and fetchPolyline answer later through a Callback. Other methods change
 * local state in place: updateRoute, updateVisitedLastStop, saveRouteEvent, markRouteEventsSeen
 * and clearDatabase.
 */
package app.core.subscriber;

import app.core.callback.Callback;
import app.model.student.Route;
import app.model.student.RouteEvent;
import app.model.student.RouteSupervisorCheckData;
import app.model.student.StopIdRouteName;
import app.model.student.TripState;
import com.prinora.domain.entity.GeoPoint;
import java.util.List;
import kotlin.Unit;

/**
 * The routes of the user: the selected route cached in the database, its trip state, polylines and unread events.
 */
public interface RouteController {
    Route getRoute();

    String getSelectedRouteId();

    void setSelectedRouteId(String routeId);

    List<RouteEvent> getUnreadRouteEvents();

    boolean saveRouteEvent(String routeId, String message, long createdAt);

    RouteSupervisorCheckData getSupervisorData();

    void fetchRoute(String routeId, String schoolId, Callback<Route> callback);

    void fetchTrip(String routeId, Callback<TripState> callback);

    void startRoute(String routeId, Callback<Unit> callback);

    void updateRoute(Route route);

    void updateVisitedLastStop(String stopId);

    void fetchPolyline(String routeId, List<GeoPoint> points, Callback<String> callback);

    List<StopIdRouteName> getStopsWithRouteName(List<String> stopIds);

    boolean hasConfiguredNotifications(String routeId);

    void clearDatabase();

    void markRouteEventsSeen();
}
