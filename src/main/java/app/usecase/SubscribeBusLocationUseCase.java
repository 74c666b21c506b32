/*
 * Starts or stops listening to bus positions for the gateway's current route, only for a parent
 * user. With a route present and subscribe set, it logs the route id and hands the route's short
 * name, id and the caller's callback to the controller. In any other case it removes the bus
 * listener. For non-parent users nothing is done and the callback is never called.
 */
package app.usecase;

import androidx.annotation.NonNull;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.core.subscriber.RouteController;
import app.core2.AnalyticsEvents;
import app.core.subscriber.FirebaseController;
import app.data.UserSessionStore;
import app.model.student.Person;
import app.model.student.Route;

public class SubscribeBusLocationUseCase extends AsyncUseCase<SubscribeBusLocationUseCase.SubscribeParams, Void> {
    public final FirebaseController controller;
    public final Marker2 store;
    public final RouteController gateway;
    public final AnalyticsEvents logger;

    public SubscribeBusLocationUseCase(FirebaseController controller, Marker2 onlineStore, RouteController gateway, AnalyticsEvents logger) {
        this.controller = controller;
        this.store = onlineStore;
        this.gateway = gateway;
        this.logger = logger;
    }

    @Override
    public void execute(@NonNull SubscribeParams requestValues, @NonNull ErrorCallback errorCallback) {
        if (((UserSessionStore) store).getUserType() == Person.Role.PARENTS) {
            Route route = gateway.getRoute();
            if (route != null && requestValues.subscribe){
                logger.logSilently("SubscribeBusLocationUse", "Listening to bus positions " + route.getId());
                // The callback is passed to the controller, which delivers the location results to
                // it; this method reports nothing itself.
                controller.listenBusLocation(route.shortName, route.getId(), errorCallback);
            } else {
                // Also reached when subscribe is true but no route is stored, so a request to
                // subscribe then removes any listener. The call returns whether one existed, and
                // only then is the removal logged.
                boolean wasRemoved = controller.removeBusListener();
                if (wasRemoved) {
                    logger.logSilently("SubscribeBusLocationUse", "Not listening to bus positions any more");
                }
            }
        }
    }

    public static class SubscribeParams implements RequestValues {
        public final boolean subscribe;

        public SubscribeParams(boolean subscribe) {
            this.subscribe = subscribe;
        }
    }
}
