/*
 * Reads on the background thread whether fingerprint unlock is on, using the device_finger_print
 * flag in the device_data shared preferences. It delivers the value through the inherited
 * AsyncUseCase path and ignores the request values.
 */
package app.usecase;

import android.content.SharedPreferences;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.net.PreferencesStore;

/**
 * `UseCase` layer.
 */
public class FingerprintEnabledUseCase extends AsyncUseCase<RequestValues, Boolean> {

    public Marker2 dataStore;

    public FingerprintEnabledUseCase(Marker2 dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, final ErrorCallback<Boolean> callback) {
        SharedPreferences sharedPreferences = ((UserSessionStore) this.dataStore).host.getContext()
                .getSharedPreferences("device_data", 0);
        // A missing key reads as false, so the result is false until SetFingerprintUseCase has
        // written the flag.
        callback.onError(sharedPreferences.getBoolean("device_finger_print", false));
    }

}
