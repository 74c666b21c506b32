/*
 * Takes gateway from ClearDatabaseUseCase and replaces its execute: the events are marked seen
 * through the RouteController, then the callback gets null, the only value a ResultCallback<Void>
 * can carry.
 */
package app.usecase;

import androidx.annotation.NonNull;

import app.core.callback.ResultCallback;
import app.core.subscriber.RouteController;

/**
 * Once the parent has seen the notifications, every route event counts as seen, so no badge is pending. The events
 * stay stored: a refresh that brings the same last message again does not make it unread.
 */
public class RemovePendingNotificationsUseCase extends ClearDatabaseUseCase {

    public RemovePendingNotificationsUseCase(RouteController store) {
        super(store);
    }

    @Override
    public void execute(@NonNull RequestValues requestValues, @NonNull ResultCallback<Void> callback) {
        gateway.markRouteEventsSeen();
        callback.onResult(null);
    }
}
