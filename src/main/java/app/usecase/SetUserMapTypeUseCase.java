/*
 * Stores the chosen map type as an int under user_map_type in the user_data preferences and
 * answers the ResultCallback with null. The value is written exactly as given, with no range
 * check.
 */
package app.usecase;

import app.core.callback.ResultCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.net.PreferencesStore;

/**
 * `UseCase` layer.
 */
public class SetUserMapTypeUseCase extends UseCase2 {

    public Marker2 dataStore;

    public SetUserMapTypeUseCase(Marker2 dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, ResultCallback callback) {
        UserMapTypeParams params = (UserMapTypeParams) requestValues;
        ((UserSessionStore) this.dataStore).host.getEditor("user_data").putInt("user_map_type", params.mapType).apply();

        callback.onResult(null);
    }

    /**
     * No method here builds these params, so callers construct UserMapTypeParams themselves.
     */
    public static class UserMapTypeParams implements RequestValues {
        public int mapType;

        public UserMapTypeParams(int mapType) {
            this.mapType = mapType;
        }
    }

}
