/*
 * Decides whether the signed-in user is the monitor running the active route from this very
 * device, and answers with a SelectedRoute built from the user's name and the route id only in
 * that case. execute reads the route from the RouteController and the user from the store, and
 * asks isSameDeviceActive only for an active route and a MONITOR. That helper sorts the route into
 * an ActiveStatusType by comparing the user's id with the stopId of the route's found stop, and
 * this device's id with the route's active device id; only THIS_USER_SAME_DEVICE counts as true.
 * Every branch of execute calls the callback exactly once.
 */
package app.usecase;

import androidx.annotation.NonNull;

import app.core.callback.ResultCallback;
import app.core.subscriber.Marker2;
import app.core.subscriber.RouteController;
import app.core2.AnalyticsEvents;
import app.counter.DeviceIdProvider;
import app.data.UserSessionStore;
import app.model.student.Person;
import app.model.student.Route;
import app.model.student.Stop2;
import app.net.PreferencesStore;
import app.usecase.CheckRouteActiveUseCase.ActiveStatus;
import app.usecase.CheckRouteActiveUseCase.ActiveStatusType;

/**
 * Returns a result only for a monitor who runs the active route from this device; every other case
 * yields null.
 */
public class CheckUserCannotChangeRouteUseCase extends UseCase2<RequestValues, CheckUserCannotChangeRouteUseCase.SelectedRoute> {
    public final Marker2 store;
    public final RouteController gateway;
    /**
     * Its device id is compared with the route's active device id, the only step that tells
     * THIS_USER_SAME_DEVICE from THIS_USER_OTHER_DEVICE.
     */
    public final DeviceIdProvider deviceIds;
    /**
     * May be null; then a missing user id is classified as ROUTE_NOT_ACTIVE without any log.
     */
    public final AnalyticsEvents logger;

    public CheckUserCannotChangeRouteUseCase(Marker2 onlineStore, RouteController gateway, DeviceIdProvider deviceIds, AnalyticsEvents logger) {
        this.store = onlineStore;
        this.gateway = gateway;
        this.deviceIds = deviceIds;
        this.logger = logger;
    }

    @Override
    public boolean shouldDeliverResult() {
        return false;
    }

    /**
     * Same classification as computeActiveState, but read from the Route itself. Only
     * THIS_USER_SAME_DEVICE counts as true.
     */
    private static boolean isSameDeviceActive(Person currentUser, Route route, DeviceIdProvider deviceIds, AnalyticsEvents logger) {
        Stop2 supervisor = route.findStop();
        ActiveStatus activeState;
        // The route is never null here because execute checks it first, so only a null user id
        // reaches the error log.
        if (currentUser.id != null) {
            if (route.active) {
                String name = supervisor == null? "" : supervisor.name;
                // Empty strings keep the equals call below from throwing when no stop is found.
                String stopId = supervisor == null? "" : supervisor.stopId;
                if (currentUser.id.equals(stopId)) {
                    // The provider must be a PreferencesStore or the cast throws.
                    if (((PreferencesStore) deviceIds).getDeviceId().equals(route.getActiveDeviceId())) {
                        activeState = new ActiveStatus(ActiveStatusType.THIS_USER_SAME_DEVICE, name);
                    } else {
                        activeState = new ActiveStatus(ActiveStatusType.THIS_USER_OTHER_DEVICE, name);
                    }
                } else {
                    activeState = new ActiveStatus(ActiveStatusType.OTHER_USER_ACTIVE, name);
                }
            } else {
                activeState = new ActiveStatus(ActiveStatusType.ROUTE_NOT_ACTIVE, "");
            }
        } else {
            if (logger != null) {
                logger.logErrorRemote("CheckRouteSelectedActiv", "Requested active device state but no route is selected?");
            }
            activeState = new ActiveStatus(ActiveStatusType.ROUTE_NOT_ACTIVE, "");
        }
        // Example: user id "u1", stopId "u1" and a different active device id give
        // THIS_USER_OTHER_DEVICE, so false; the stop's name never changes the answer.
        return activeState.type == ActiveStatusType.THIS_USER_SAME_DEVICE;
    }

    @Override
    public void execute(@NonNull RequestValues requestValues, @NonNull ResultCallback<SelectedRoute> result) {
        // Stays null unless every check passes.
        SelectedRoute selected = null;
        Route route = this.gateway.getRoute();
        if (route == null) {
            result.onResult(null);
        } else if (route.active) {
            // The store must be a UserSessionStore or the cast throws; the user is loaded only
            // when the route is active.
            Person currentUser = ((UserSessionStore)store).loadUser();

            // Parents and other roles receive null even when the route is active.
            if (currentUser.role == Person.Role.MONITOR) {
                if (isSameDeviceActive(currentUser, route, deviceIds, logger)) {
                    // A null user name is passed on as an empty string.
                    selected = new SelectedRoute(currentUser.name != null? currentUser.name : "",
                            route.routeId);
                }
                // selected is still null when the device check fails, so a monitor on another
                // device also gets null.
                result.onResult(selected);
            } else {
                result.onResult(null);
            }
        } else {
            result.onResult(null);
        }
    }

    public static class SelectedRoute {
        public final String routeId;
        public final String routeName;

        public SelectedRoute(String routeId, String routeName) {
            this.routeId = routeId;
            this.routeName = routeName;
        }
    }
}
