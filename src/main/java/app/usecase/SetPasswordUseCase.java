/*
 * Switches the device_use_password flag in the device_data preferences on or off. The boolean
 * overload of execute wraps the value in PasswordParams and passes it to UseCase2's run, and the
 * other execute writes the flag and answers the ResultCallback with null.
 */
package app.usecase;

import app.core.callback.ResultCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.net.PreferencesStore;

/**
 * `UseCase` layer.
 */
public class SetPasswordUseCase extends UseCase2 {

    public Marker2 dataStore;

    public SetPasswordUseCase(Marker2 dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, ResultCallback callback) {
        boolean enabled = ((PasswordParams) requestValues).enabled;
        ((UserSessionStore) this.dataStore).host.getEditor("device_data").putBoolean("device_use_password", enabled).apply();

        // The callback fires once the write is queued, not after it reaches disk.
        callback.onResult(null);
    }

    public void execute(boolean enabled, ResultCallback<Void> callback) {
        super.run(new PasswordParams(enabled), callback);
    }

    public static class PasswordParams implements RequestValues {
        public boolean enabled;

        public PasswordParams(boolean enabled) {
            this.enabled = enabled;
        }
    }

}
