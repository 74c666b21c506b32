/*
 * Reports on the background thread whether the route controller holds any unread route events,
 * delivering true when getUnreadRouteEvents is non-empty. The request values are not read.
 */
package app.usecase;

import app.core.callback.ErrorCallback;
import app.core.subscriber.RouteController;
import app.data.RouteControllerImpl;

/**
 * `UseCase` layer.
 */
public class HasRoutesUseCase extends AsyncUseCase<RequestValues, Boolean> {

    public RouteController dataStore;

    public HasRoutesUseCase(RouteController dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, final ErrorCallback<Boolean> callback) {
        callback.onError(((RouteControllerImpl) this.dataStore).getUnreadRouteEvents().size() > 0);
    }

}
