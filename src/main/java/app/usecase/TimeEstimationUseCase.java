/*
 * Asks the server for a travel-time estimate from the bus position to a target stop on the current
 * route. estimateTime packs the position, last visited stop id, target stop id and monitored flag
 * into TimeEstimationParams and passes them to run. execute trims the route's stops to those after
 * the last visited one and checks that the target is still ahead. It then builds a point list from
 * the bus position through each stop up to the target and sends it, encoded and with tracking
 * headers, as a TimeEstimationQuery. The waypoint or error comes back through ForwardingCallback.
 */
package app.usecase;

import com.prinora.domain.entity.GeoPoint;

import app.core.callback.Callback;
import app.core.subscriber.RouteController;
import app.counter.Marker2;
import app.data.RouteControllerImpl;
import app.model.student.RankedStop;
import app.model.student.Route;
import app.model.student.Stop;
import app.model.student.Waypoint;
import app.net.PreferencesStore;
import app.network.query.remote.TimeEstimationQuery;
import app.util.extensions.Parsers;
import com.prinora.domain.exceptions.WolaException;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * `UseCase` layer.
 */
public class TimeEstimationUseCase extends UseCase {

    public final RouteController routeController;
    public final Marker2 store;

    public TimeEstimationUseCase(RouteController paramRouteController, Marker2 paramDeviceStorage) {
        this.routeController = paramRouteController;
        this.store = paramDeviceStorage;
    }

    @Override
    public void execute(RequestValues requestValues, final Callback callback) {
        TimeEstimationParams estimationParams = (TimeEstimationParams) requestValues;
        Route route = ((RouteControllerImpl) this.routeController).getRoute();
        // A missing route and a route without stops fail with different WolaException codes before
        // any list is copied.
        if (route == null) {
            callback.onError(new WolaException(10036));
            return;
        }
        if (((ArrayList) route.snapshotStops()).size() == 0) {
            callback.onError(new WolaException(10017));
            return;
        }

        // Visited stops are removed from this copy, so the route's snapshot list itself is left as
        // it was.
        ArrayList stops = new ArrayList(route.snapshotStops());
        // This drops every stop up to and including lastStopId. For example, stops A,B,C,D with
        // lastStopId B leave C,D. An id not on the route empties the list, so the target check
        // below fails, and an empty lastStopId keeps every stop.
        if (estimationParams.lastStopId.length() > 0) {
            while (stops.size() > 0 && !((Stop) stops.get(0)).getId().equals(estimationParams.lastStopId))
                stops.remove(0);
            if (stops.size() > 0) {
                stops.remove(0);
            }
        }
        // This becomes true only when the target stop is among the remaining stops, meaning it
        // still lies ahead of the last visited one.
        boolean stopsAreLinear = false;
        Iterator localIterator = stops.iterator();
        RankedStop stop;
        while (localIterator.hasNext()) {
            stop = (RankedStop) localIterator.next();
            if (stop.getId().equals(estimationParams.targetStopId)) {
                stopsAreLinear = true;
                break;
            }
        }
        if (stopsAreLinear) {
            // The bus position comes first, then each remaining stop's location up to and
            // including the target. With C,D left and target D, the list is position, C, D.
            ArrayList<GeoPoint> points = new ArrayList<>(stops.size() + 1);
            points.add(estimationParams.location);
            localIterator = stops.iterator();
            while (localIterator.hasNext()) {
                stop = (RankedStop) localIterator.next();
                points.add(stop.getLocation());
                if (stop.getId().equals(estimationParams.targetStopId))
                    break;
            }
            String deviceId = ((PreferencesStore) this.store).getPushToken();
            this.tracker.logSilently("GetTimeEstimationForPar", "Requesting " + points.size() + " nodes, route " + route.name + " for school " + route.shortName + " with target stop '" + estimationParams.targetStopId + "', bus at " + estimationParams.location + " using firebase stop '" + estimationParams.lastStopId + "'");

            String routeName = route.name;
            final String targetStopId = estimationParams.targetStopId;
            // stops is non-empty here because it contains the target stop.
            String firstStopId = ((Stop) stops.get(0)).getId();
            boolean monitored = estimationParams.monitored;

            // the wrapped callback
            final ForwardingCallback forwardedCallback = new ForwardingCallback(this, callback);

            RouteControllerImpl controllerImpl = (RouteControllerImpl) routeController;

            // Fewer than two points reach the caller as an InvalidParameterException through the
            // wrapped callback, and no request is sent.
            if (points.size() < 2) {
                InvalidParameterException error = new InvalidParameterException("Not enough input points");
                forwardedCallback.callback.onError(error);
                return;
            }

            String encodedPath = Parsers.routeCoordinates(points);
            // The headers identify the device by its stored push token, together with the route
            // name and the first and target stop ids of the requested segment.
            HashMap<String, String> headers = new HashMap<>(4);
            headers.put("X-Track-Device", deviceId);
            headers.put("X-Track-Route", routeName);
            headers.put("X-Track-First-Stop", firstStopId);
            headers.put("X-Track-Target-Stop", targetStopId);
            controllerImpl.serverRequest.send(
                    new TimeEstimationQuery(controllerImpl.tracker, encodedPath, monitored),
                    forwardedCallback,
                    headers
            );

        } else {
            this.tracker.logSilently("GetTimeEstimationForPar", "Can't request estimation because the recent last visited stop (" + estimationParams.lastStopId + ") and the target stop (" + estimationParams.targetStopId + ") don't make a full linear segment.");
            // When the target is not ahead of the last visited stop, the caller gets success with
            // a null waypoint instead of an error.
            callback.onSuccess(null);
        }

    }

    public void estimateTime(GeoPoint location,
                             String lastStopId,
                             String targetStopId,
                             boolean monitored,
                             Callback<Waypoint> callback
    ) {

        super.run(new TimeEstimationParams(location, lastStopId, targetStopId, monitored), callback);
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to the
     * TimeEstimationUseCase that created it.
     */
    public class TimeEstimationParams implements RequestValues {
        public final GeoPoint location;
        public final String lastStopId;
        public final String targetStopId;
        public final boolean monitored;

        public TimeEstimationParams(GeoPoint location, String lastStopId, String targetStopId, boolean monitored) {
            this.location = location;
            this.lastStopId = lastStopId;
            this.targetStopId = targetStopId;
            this.monitored = monitored;
        }
    }

}
