/*
 * Marks a route id as the selected route in the route controller, then reports completion with a
 * null result. selectRoute wraps the id in SelectRouteParams and goes through the base class run,
 * which calls execute.
 */
package app.usecase;

import androidx.annotation.NonNull;

import app.core.callback.ResultCallback;
import app.core.subscriber.RouteController;

public class SelectRouteUseCase extends UseCase2<SelectRouteUseCase.SelectRouteParams, Void> {
    public RouteController store;

    public SelectRouteUseCase(RouteController store) {
        this.store = store;
    }

    @Override
    public void execute(@NonNull SelectRouteParams requestValues, @NonNull ResultCallback<Void> callback) {
        String routeId = requestValues.routeId;
        store.setSelectedRouteId(routeId);
        // The callback fires only after the controller call returns, so a throw in
        // setSelectedRouteId skips it.
        callback.onResult(null);
    }
    public void selectRoute(String routeId, ResultCallback<Void> callback) {
        run(new SelectRouteParams(routeId), callback);
    }

    public static class SelectRouteParams implements RequestValues {
        public String routeId;

        public SelectRouteParams(String routeId) {
            this.routeId = routeId;
        }
    }
}
