/*
 * Completes a route-notification setup once the server call succeeds. It stores the route's flags
 * through the notification DAO, adds the route's trip id to the trip-id set kept in the route_data
 * preferences, and then reports success to the caller. Failures are passed on unchanged, and the
 * incoming String is not read.
 */
package app.usecase;

import java.util.Set;

import app.core.callback.Callback;
import app.data.RouteControllerImpl;
import app.net.PreferencesStore;
import kotlin.Unit;

public class ConfigureRouteCallback implements Callback<String> {

    public final ConfigureRouteUseCase useCase;
    public final Callback callback;
    public final ConfigureRouteUseCase.ConfigureRouteParams params;

    public ConfigureRouteCallback(ConfigureRouteUseCase paramUseCase, Callback<Unit> paramCallback, ConfigureRouteUseCase.ConfigureRouteParams paramConfigureRouteParams) {
        this.useCase = paramUseCase;
        this.callback = paramCallback;
        this.params = paramConfigureRouteParams;
    }

    public void onSuccess(String configuredTripId) {
        this.useCase.repository.notificationDao.upsertNotification(this.params.route);
        String tripId = this.params.route.tripId;
        PreferencesStore preferences = (PreferencesStore) ((RouteControllerImpl) this.useCase.routeStore).sharedPreferencesHelper;
        // remember the routes whose notifications are configured
        Set<String> configuredRoutes = preferences.getStringSet("route_data", "route_configured_notifications");
        // The set ignores an id that is already present, so configuring the same trip twice
        // records it once.
        configuredRoutes.add(tripId);
        preferences.getEditor("route_data").putStringSet("route_configured_notifications", configuredRoutes).apply();
        // Success is reported right after the write is queued with apply, which persists it
        // asynchronously.
        this.callback.onSuccess(Unit.INSTANCE);
    }

    public void onError(Exception e) {
        this.callback.onError(e);
    }

}
