/*
 * Sends a route's notification flags to the server and then, through ConfigureRouteCallback,
 * records the route locally once the server accepts it. configureRoute wraps the flags in
 * ConfigureRouteParams and hands them to run, which leads to execute. execute builds a
 * SetNotificationsMutation from the route's trip id and flags and runs it through
 * repository.settings.
 */
package app.usecase;

import api.graphql.operations.SetNotificationsMutation;
import app.core.callback.Callback;
import app.core.subscriber.RouteController;
import app.data.ServiceBundle;
import app.model.student.TripFlags;
import kotlin.Unit;

/**
 * `UseCase` layer.
 */
public class ConfigureRouteUseCase extends UseCase {

    public final ServiceBundle repository;
    public final RouteController routeStore;

    public ConfigureRouteUseCase(ServiceBundle paramRepository, RouteController paramRouteStore) {
        this.repository = paramRepository;
        this.routeStore = paramRouteStore;
    }

    @Override
    public void execute(RequestValues requestValues, Callback callback) {
        // The cast expects the params built by configureRoute. Any other RequestValues type throws
        // ClassCastException.
        ConfigureRouteParams params = (ConfigureRouteParams) requestValues;
        TripFlags route = params.route;
        repository.settings.execute(
                new SetNotificationsMutation(route.tripId, route),
                new ConfigureRouteCallback(this, callback, params)
        );
    }

    public void configureRoute(TripFlags route, Callback<Unit> callback) {
        super.run(new ConfigureRouteParams(route), callback);
    }

    public static class ConfigureRouteParams implements RequestValues {
        public TripFlags route;

        public ConfigureRouteParams(TripFlags route) {
            this.route = route;
        }
    }

}
