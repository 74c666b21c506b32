/*
 * Refreshes the locally stored last message of each route from the parent's notification list.
 * execute loads the user; a user without an id gets an error, a non-parent gets false, and a
 * parent's notifications are fetched from the controller. A non-empty list goes to onResult, which
 * saves one notification per route through the gateway and reports whether any save changed the
 * database. Errors from the fetch are passed on to the caller unchanged.
 */
package app.usecase;

import com.prinora.domain.exceptions.WolaException;

import androidx.annotation.NonNull;

import app.core.callback.Callback;
import app.core.subscriber.Marker2;
import app.core.subscriber.RouteController;
import app.core2.AnalyticsEvents;
import app.core.subscriber.FirebaseController;
import app.data.UserSessionStore;
import app.model.student.NotificationParent;
import app.model.student.Person;

import java.util.HashMap;
import java.util.List;

public class RefreshLastNotificationUseCase extends UseCase<RequestValues, Boolean> {
    public final FirebaseController controller;
    public final Marker2 store;
    public final RouteController gateway;
    public final AnalyticsEvents logger;

    public RefreshLastNotificationUseCase(FirebaseController controller, Marker2 store, RouteController gateway, AnalyticsEvents logger) {
        this.controller = controller;
        this.store = store;
        this.gateway = gateway;
        this.logger = logger;
    }

    @Override
    public void execute(@NonNull RequestValues requestValues, @NonNull Callback<Boolean> callback) {
        // The store must be a UserSessionStore at runtime or the cast throws ClassCastException.
        Person person = ((UserSessionStore)store).loadUser();
        String parentId = person.id;
        if (parentId != null) {
            if (person.role == Person.Role.PARENTS) {
                Callback<List<NotificationParent>> listCallback = new Callback<List<NotificationParent>>() {
                    @Override
                    public void onSuccess(List<NotificationParent> list) {
                        // An empty list reports false without touching the database, so onResult
                        // only ever sees a list with at least one element.
                        if (list.isEmpty()) {
                            callback.onSuccess(false);
                        } else {
                            boolean wereUpdates = RefreshLastNotificationUseCase.this.onResult(list, callback);
                            callback.onSuccess(wereUpdates);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                };
                controller.listNotifications(parentId, true, listCallback);
            } else {
                // Silently report no change
                callback.onSuccess(false);
            }
        } else {
            callback.onError(new WolaException(10016));
        }
    }

    private boolean onResult(List<NotificationParent> notifications, Callback<Boolean> callback) {
        // Not null, has elements
        boolean wasChanged = false;
        // Later entries overwrite earlier ones for the same route: for the list A on r1, B on r2,
        // C on r1 the map ends as r1 to C and r2 to B. Notifications without a route id are
        // skipped.
        HashMap<String, NotificationParent> lastMessagePerRoute = new HashMap<>(4);
        for (NotificationParent notification : notifications) {
            if (notification.routeId != null) {
                lastMessagePerRoute.put(notification.routeId, notification);
            }
        }

        // Every route is saved even after one save has reported a change, so wasChanged is true if
        // any single save returned true.
        for (NotificationParent notification : lastMessagePerRoute.values()) {
            boolean dbUpdated = gateway.saveRouteEvent(
                    notification.routeId,
                    notification.message != null? notification.message : "",
                    notification.timestampMs
            );
            if (dbUpdated) {
                wasChanged = true;
                logger.logSilently("RefreshLastNotificatio", "Detected change for " + notification.routeId);
            }
        }
        return wasChanged;
    }

    /**
     * Runs with the shared empty request values, since execute reads nothing from them.
     */
    public void refresh(Callback<Boolean> callback) {
        run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback);
    }
}
