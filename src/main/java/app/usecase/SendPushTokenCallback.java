/*
 * Finishes a push-token upload. Once the server accepts the token, it is stored under
 * device_user_push_token in the device_data preferences so later sends can compare against it, and
 * then success is reported. Errors pass straight through and leave the stored token unchanged.
 */
package app.usecase;

import app.core.callback.Callback;
import app.data.UserSessionStore;
import app.net.PreferencesStore;
import kotlin.Unit;

public class SendPushTokenCallback implements Callback<Unit> {

    public final SendPushTokenUseCase useCase;
    public final Callback callback;
    public final SendPushTokenUseCase.PushTokenParams params;

    public SendPushTokenCallback(SendPushTokenUseCase paramUseCase, Callback paramCallback, SendPushTokenUseCase.PushTokenParams paramPushTokenParams) {
        this.useCase = paramUseCase;
        this.callback = paramCallback;
        this.params = paramPushTokenParams;
    }

    public void onSuccess(Unit success) {
        PreferencesStore preferences = (PreferencesStore) ((UserSessionStore) this.useCase.dataStore).host;
        preferences.getEditor("device_data").putString("device_user_push_token", this.params.token).apply();
        this.callback.onSuccess(Unit.INSTANCE);
    }

    public void onError(Exception e) {
        this.callback.onError(e);
    }

}
