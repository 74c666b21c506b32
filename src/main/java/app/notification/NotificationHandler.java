/*
 * Routes incoming parent notifications to screen callbacks registered by notification type.
 * subscribe adds a callback and, while not yet listening, starts the controller's
 * parent-notification listener for a parent user, or only sets the flag for a monitor. Each
 * notification from that listener goes through listenForNotification, which either asks the route
 * use case whether to dispatch or answers false at once. The resulting PendingNotificationCallback
 * then calls dispatchNotification, which logs the decision and delivers to the registered
 * callbacks. unsubscribe removes the controller listener once the registry has no callbacks left.
 */
package app.notification;

import androidx.annotation.NonNull;

import app.core.subscriber.Marker2;
import app.core2.AnalyticsEvents;
import app.core.subscriber.FirebaseController;
import app.data.UserSessionStore;
import kotlin.Unit;
import app.model.student.NotificationParent;
import app.model.student.Person;
import app.usecase.RouteMessageUseCase;

import java.util.List;

public class NotificationHandler {
    public final FirebaseController controller;
    @NonNull public final Marker2 userStore;
    @NonNull public final RouteMessageUseCase routeNotifier;
    @NonNull public final NotificationRegistry<Callback> callbacks;
    @NonNull public final AnalyticsEvents logger;
    /**
     * True once a listener was started for a parent, or once a monitor subscribed; it stops later
     * subscribe calls from starting a second listener and is cleared only when the registry
     * empties.
     */
    public boolean listening = false;

    public interface Callback{
        void onNotification(NotificationParent notification);
    }

    public NotificationHandler(FirebaseController dataController,
                               @NonNull Marker2 userStore,
                               @NonNull RouteMessageUseCase routeNotifier,
                               @NonNull AnalyticsEvents logger) {
        this.controller = dataController;
        this.userStore = userStore;
        this.routeNotifier = routeNotifier;
        this.callbacks = new NotificationRegistry<>();
        this.logger = logger;
    }

    /**
     * The Boolean is unboxed by the if, so a null value throws NullPointerException before any
     * callback runs; true and false change only the log line, and delivery below happens in both
     * cases.
     */
    public void dispatchNotification(NotificationParent notification, Boolean shouldDispatchNotification) {
        if (shouldDispatchNotification) {
            logger.logSilently("FirebaseNotificationHan", "Adding " + notification + " to pending notifications");
        } else {
            logger.logSilently("FirebaseNotificationHan", "Not adding as pending " + notification.id);
        }

        // Only callbacks registered under exactly this notification's type receive it; with none
        // registered for the type, the notification is logged and dropped.
        List<Callback> list = callbacks.getByType(notification.type);
        for (Callback callback : list) {
            callback.onNotification(notification);
        }
    }

    public void listenForNotification(NotificationParent notification) {
        PendingNotificationCallback callback = new PendingNotificationCallback(this, notification);
        // The route use case is consulted only when the notification is selected, is a timeline
        // entry and names a route; any one failing sends it down the else branch.
        if (notification.selected && notification.timeline && notification.routeId != null) {
            // A missing message is passed to the route use case as an empty string rather than
            // null.
            String msg = notification.message != null? notification.message : "";
            routeNotifier.invoke(notification.routeId, msg, notification.timestampMs, callback);
        } else {
            logger.logSilently("FirebaseNotificationHan", "Not tracking pending notification " + notification.id
                    + " isSelected " + notification.selected + " isTimeline "
                    + notification.timeline + " routeId " + notification.routeId + " full " + notification);
            // Non-qualifying notifications still go through the same callback, with FALSE, so they
            // reach dispatchNotification and the subscribers too.
            callback.onError(Boolean.FALSE);
        }
    }

    public void logCallbacks() {
        callbacks.log(logger);
    }

    /**
     * Subscribe to a {@link Callback} that handles incoming notifications.
     * @param screenLabel A unique key that identifies the screen or fragment requesting the notification.
     * @param notificationType The notification type of interest
     * @param callback        Receives the notifications of the given type in {@code onNotification}
     */
    public void subscribe(String screenLabel, String notificationType, Callback callback) {
        callbacks.add(screenLabel, notificationType, callback);

        if (!listening) {
            // The cast requires userStore to be a UserSessionStore at runtime, otherwise
            // ClassCastException is thrown after the callback was already added.
            Person person = ((UserSessionStore)userStore).loadUser();
            if (person.id != null) {
                // For a role other than parent or monitor nothing is started and listening stays
                // false, so the next subscribe tries again.
                if (person.role == Person.Role.PARENTS) {
                    // The listener is a Kotlin function type, so the lambda has to return
                    // Unit.INSTANCE.
                    controller.listenParentNotifications(person.id, notification -> {
                        listenForNotification(notification);
                        return Unit.INSTANCE;
                    });
                    logger.logDebug("FirebaseNotificationHan", "510.startListening setting to true");
                    listening = true;
                } else if (person.role == Person.Role.MONITOR) {
                    listening = true;
                    logger.logSilently("FirebaseNotificationHan", "startListening setting to true");
                }
            } else {
                logger.logErrorRemote("FirebaseNotificationHan", "Couldn't subscribe to notification, user id is null!");
            }
        }
    }

    /**
     * Unsubscribe the notifications of the given type
     * @param screenLabel   The unique key that identifies the screen or fragment requesting the notification.
     * @param notificationType The notification type that has been requested in {@code subscribe.}
     */
    public void unsubscribe(String screenLabel, String notificationType) {
        callbacks.removeCallback(screenLabel, notificationType);

        // If no more callbacks are left, the listener is removed
        if (callbacks.isEmpty()) {
            if (listening) {
                logger.logDebug("FirebaseNotificationHan", "510.stopListening, setting to false");
            }
            // The controller listener is removed whenever the registry empties, even if listening
            // was already false, for example for a monitor who never started one.
            controller.removeNotificationsListener();
            listening = false;
        }
    }
}
