/*
 * Reads on the background thread whether onboarding was already shown, using the
 * user_onboarding_showed flag in the user_data shared preferences, and delivers it through
 * AsyncUseCase.
 */
package app.usecase;

import android.content.SharedPreferences;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.net.PreferencesStore;
import app.data.UserSessionStore;

/**
 * `UseCase` layer.
 */
public class OnboardingShownUseCase extends AsyncUseCase<RequestValues, Boolean> {

    public final Marker2 dataStore;

    public OnboardingShownUseCase(Marker2 dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, final ErrorCallback<Boolean> callback) {
        SharedPreferences sharedPreferences = ((UserSessionStore) this.dataStore).host.getContext()
                .getSharedPreferences("user_data", 0);
        // Until the flag has been written, the default makes this false.
        callback.onError(sharedPreferences.getBoolean("user_onboarding_showed", false));
    }

}
