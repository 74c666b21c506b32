/*
 * Clears the route gateway's database, then reports completion with a null result; the callback
 * runs only after clearDatabase returns and is skipped if it throws.
 */
package app.usecase;

import androidx.annotation.NonNull;

import app.core.callback.ResultCallback;
import app.core.subscriber.RouteController;

public class ClearDatabaseUseCase extends UseCase2<RequestValues, Void> {
    public RouteController gateway;

    public ClearDatabaseUseCase(RouteController store) {
        this.gateway = store;
    }

    @Override
    public void execute(@NonNull RequestValues requestValues, @NonNull ResultCallback<Void> callback) {
        gateway.clearDatabase();
        callback.onResult(null);
    }
}
