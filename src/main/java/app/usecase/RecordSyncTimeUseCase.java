/*
 * Stores the current time in epoch milliseconds in the static UserSessionStore.authTime, which
 * every UserSessionStore shares, then completes with null; the request values are unused.
 */
package app.usecase;

import app.core.callback.ResultCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;

import java.util.Date;

/**
 * This use case records the current time in the user session store.
 */
public class RecordSyncTimeUseCase extends UseCase2<RequestValues, Void> {

    public final Marker2 mUserController;

    public RecordSyncTimeUseCase(Marker2 userController) {
        mUserController = userController;
    }

    @Override
    public void execute(RequestValues request, ResultCallback<Void> callback) {
        long now = new Date().getTime();
        UserSessionStore.authTime = now;
        callback.onResult(null);
    }
}
