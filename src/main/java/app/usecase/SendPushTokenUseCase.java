/*
 * Sends the device's push token to the server only when it differs from the locally stored one.
 * savePushToken wraps the token in PushTokenParams and passes it to run. execute compares it with
 * the stored token and either runs a RegisterDeviceTokenMutation or reports success at once
 * without a network call. On a successful mutation, SendPushTokenCallback stores the new token.
 */
package app.usecase;

import api.graphql.operations.RegisterDeviceTokenMutation;
import app.core.callback.Callback;
import app.core.subscriber.Marker2;
import app.core2.AnalyticsEvents;
import app.data.UserSessionStore;
import app.net.PreferencesStore;
import kotlin.Unit;

/**
 * `UseCase` layer.
 */
public class SendPushTokenUseCase extends UseCase {

    public final Marker2 dataStore;

    public final AnalyticsEvents logger;

    public SendPushTokenUseCase(Marker2 dataStore, AnalyticsEvents logger) {
        this.dataStore = dataStore;
        this.logger = logger;
    }

    @Override
    public void execute(RequestValues requestValues, Callback callback) {
        PushTokenParams params = (PushTokenParams) requestValues;

        // if push token not equally saved in local storage
        if (!params.token.equals(((UserSessionStore) this.dataStore).host.getPushToken())) {
            this.logger.logSilently("SendPushTokenUseCase", "Push token did change, sending to server " + params.token);
            UserSessionStore sessionStore = (UserSessionStore) this.dataStore;
            SendPushTokenCallback tokenCallback = new SendPushTokenCallback(this, callback, params);
            sessionStore.sessionManager.logSilently("UserController", "Sending new device push token " + params.token + " to server");
            sessionStore.settings.execute(
                    new RegisterDeviceTokenMutation(params.token),
                    tokenCallback
            );

        } else {
            this.logger.logSilently("SendPushTokenUseCase", "Push token did not change, still " + params.token);
            // An unchanged token also ends in success, so the caller cannot tell whether a request
            // was made.
            callback.onSuccess(Unit.INSTANCE);
        }

    }

    public void savePushToken(String token, Callback<Unit> callback) {
        super.run(new PushTokenParams(token), callback);
    }

    public static class PushTokenParams implements RequestValues {
        public final String token;

        public PushTokenParams(String token) {
            this.token = token;
        }
    }

}
