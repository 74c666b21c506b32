package app.usecase;

import app.core.callback.Callback;
import app.data.UserSessionStore;
import app.net.PreferencesStore;
import app.util.c_2;

public class SendPushTokenCallback implements Callback<c_2> {

    public final SendPushTokenUseCase useCase;
    public final Callback callback;
    public final SendPushTokenUseCase.PushTokenParams params;

    public SendPushTokenCallback(SendPushTokenUseCase paramUseCase, Callback paramCallback, SendPushTokenUseCase.PushTokenParams paramPushTokenParams) {
        this.useCase = paramUseCase;
        this.callback = paramCallback;
        this.params = paramPushTokenParams;
    }

    public void onSuccess(c_2 success) {
        PreferencesStore preferences = (PreferencesStore) ((UserSessionStore) this.useCase.dataStore).preferences;
        preferences.edit("device_data").putString("device_user_push_token", this.params.token).apply();
        this.callback.onSuccess(c_2.a);
    }

    public void onError(Exception e) {
        this.callback.onError(e);
    }

}
