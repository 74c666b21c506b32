/*
 * Works out whether the selected route has an active supervisor and, if so, whether it is the
 * current user on this device. execute reads the supervisor check data from the route gateway and
 * the user from the store, passes both to the static computeActiveState, and delivers the result
 * through the callback's onError. The result pairs one of four status types with the supervisor
 * name to show.
 */
package app.usecase;

import androidx.annotation.NonNull;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.core.subscriber.RouteController;
import app.core2.AnalyticsEvents;
import app.counter.DeviceIdProvider;
import app.data.UserSessionStore;
import app.model.student.Person;
import app.model.student.RouteSupervisorCheckData;
import app.net.PreferencesStore;

import java.util.UUID;

public class CheckRouteActiveUseCase extends AsyncUseCase<RequestValues, CheckRouteActiveUseCase.ActiveStatus> {
    public final Marker2 store;
    public final RouteController gateway;
    public final DeviceIdProvider deviceIds;
    public final AnalyticsEvents logger;

    public CheckRouteActiveUseCase(Marker2 onlineStore, RouteController gateway, DeviceIdProvider deviceIds, AnalyticsEvents logger) {
        this.store = onlineStore;
        this.gateway = gateway;
        this.deviceIds = deviceIds;
        this.logger = logger;
    }

    @Override
    public boolean shouldDeliver() {
        return false;
    }

    public static ActiveStatus computeActiveState(RouteSupervisorCheckData check, Person currentUser, DeviceIdProvider deviceIds, AnalyticsEvents logger) {
        // currentUser itself must not be null, since its id is read here; a missing check or a
        // user without an id counts as no route selected.
        boolean hasRouteSelected = check != null && currentUser.id != null;
        if (hasRouteSelected) {
            if (check.isActive()) {
                // Without an active supervisor both name and stopId become empty strings, so a
                // non-empty user id fails the match below and the result is OTHER_USER_ACTIVE with
                // an empty name.
                String name = check.getActiveSupervisor() == null? "" : check.getActiveSupervisor().name;
                String stopId = check.getActiveSupervisor() == null? "" : check.getActiveSupervisor().stopId;
                if (currentUser.id.equals(stopId)) {
                    // deviceIds must be a PreferencesStore at runtime or the cast throws
                    // ClassCastException.
                    UUID deviceId = ((PreferencesStore) deviceIds).getDeviceId();
                    // If the check has no active device id, equals returns false and the result is
                    // THIS_USER_OTHER_DEVICE.
                    if (deviceId.equals(check.getActiveDeviceId())) {
                        return new ActiveStatus(ActiveStatusType.THIS_USER_SAME_DEVICE, name);
                    } else {
                        return new ActiveStatus(ActiveStatusType.THIS_USER_OTHER_DEVICE, name);
                    }
                } else {
                    return new ActiveStatus(ActiveStatusType.OTHER_USER_ACTIVE, name);
                }
            } else {
                return new ActiveStatus(ActiveStatusType.ROUTE_NOT_ACTIVE, "");
            }
        } else {
            // The logger may be null here because this static method is callable without an
            // instance.
            if (logger != null) {
                logger.logErrorRemote("CheckRouteSelectedActiv", "Requested active device state but no route is selected?");
            }
            return new ActiveStatus(ActiveStatusType.ROUTE_NOT_ACTIVE, "");
        }
    }

    @Override
    public void execute(@NonNull RequestValues requestValues, @NonNull ErrorCallback<ActiveStatus> callback) {
        RouteSupervisorCheckData check = gateway.getSupervisorData();
        callback.onError(computeActiveState(check, store.loadUser(), deviceIds, logger));
    }

    public static final class ActiveStatus {
        public final ActiveStatusType type;
        public final String deviceName;

        public ActiveStatus(ActiveStatusType type, String deviceName) {
            this.type = type;
            this.deviceName = deviceName;
        }
    }

    public enum ActiveStatusType {
        ROUTE_NOT_ACTIVE, OTHER_USER_ACTIVE, THIS_USER_OTHER_DEVICE, THIS_USER_SAME_DEVICE
    }
}
