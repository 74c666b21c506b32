/*
 * Holds one notification until the yes/no dispatch decision arrives, then hands both to the
 * handler's dispatchNotification; onError is the only path through which that decision is
 * delivered here.
 */
package app.notification;

import app.core.callback.ErrorCallback;
import app.model.student.NotificationParent;

public final class PendingNotificationCallback implements ErrorCallback<Boolean> {
    public final NotificationHandler handler;
    public final NotificationParent notification;

    public PendingNotificationCallback(NotificationHandler handler,
                                NotificationParent parsedNotification) {
        this.handler = handler;
        this.notification = parsedNotification;
    }

    @Override
    public final void onError(Boolean shouldDispatchNotification) {
        // A null result throws when unboxed.
        handler.dispatchNotification(notification, shouldDispatchNotification);
    }
}
