package app.notification;

import app.core.callback.ErrorCallback;
import app.model.student.NotificationParent;

/**
 * Hands the route notifier's asynchronous answer back to the handler, together with the
 * notification it was created for.
 */
public final class PendingNotificationCallback implements ErrorCallback {
    public final NotificationHandler handler;
    public final NotificationParent notification;

    public PendingNotificationCallback(NotificationHandler handler,
                                NotificationParent parsedNotification) {
        this.handler = handler;
        this.notification = parsedNotification;
    }

    @Override
    public final void onResult(Object shouldDispatchNotification) {
        // A non-Boolean result throws here, and a null one throws when unboxed.
        handler.dispatchNotification(notification, (Boolean) shouldDispatchNotification);
    }
}
