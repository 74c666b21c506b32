/*
 * Turns fingerprint unlock on or off by writing device_finger_print in the device_data
 * preferences, then answers the ResultCallback with null. The boolean overload of execute is the
 * entry point: it wraps the flag in FingerprintParams and passes it to UseCase2's run.
 */
package app.usecase;

import app.core.callback.ResultCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.model.student.Person;
import app.net.PreferencesStore;

/**
 * `UseCase` layer.
 */
public class SetFingerprintUseCase extends UseCase2 {

    public Marker2 dataStore;

    public SetFingerprintUseCase(Marker2 dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, ResultCallback callback) {
        boolean enabled = ((FingerprintParams) requestValues).enabled;
        UserSessionStore sessionStore = (UserSessionStore) this.dataStore;
        // parents enabling the fingerprint also get the password lock
        if (enabled && !sessionStore.isPasswordEnabled() && sessionStore.loadUser().role == Person.Role.PARENTS) {
            sessionStore.host.getEditor("device_data").putBoolean("device_use_password", true).apply();
        }
        sessionStore.host.getEditor("device_data").putBoolean("device_finger_print", enabled).apply();

        // Null is returned once both writes are queued, because apply persists them
        // asynchronously.
        callback.onResult(null);
    }

    public void execute(boolean enabled, ResultCallback<Void> callback) {
        super.run(new FingerprintParams(enabled), callback);
    }

    public static class FingerprintParams implements RequestValues {
        public boolean enabled;

        public FingerprintParams(boolean enabled) {
            this.enabled = enabled;
        }
    }

}
