/*
 * Delivers the session store's isPasswordEnabled answer as its result through the AsyncUseCase
 * path. The request values are not read.
 */
package app.usecase;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;

/**
 * `UseCase` layer.
 */
public class IsLoggedInUseCase extends AsyncUseCase<RequestValues, Boolean> {

    public Marker2 dataStore;

    public IsLoggedInUseCase(Marker2 dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, final ErrorCallback<Boolean> callback) {
        callback.onError(((UserSessionStore) this.dataStore).isPasswordEnabled());
    }

}
