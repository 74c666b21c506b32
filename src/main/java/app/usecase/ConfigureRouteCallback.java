package app.usecase;

import java.util.Set;

import app.core.callback.Callback;
import app.data.RouteControllerImpl;
import app.net.PreferencesStore;
import app.util.c_2;

public class ConfigureRouteCallback implements Callback<String> {

    public final ConfigureRouteUseCase useCase;
    public final Callback callback;
    public final ConfigureRouteUseCase.ConfigureRouteParams params;

    public ConfigureRouteCallback(ConfigureRouteUseCase paramUseCase, Callback<c_2> paramCallback, ConfigureRouteUseCase.ConfigureRouteParams paramConfigureRouteParams) {
        this.useCase = paramUseCase;
        this.callback = paramCallback;
        this.params = paramConfigureRouteParams;
    }

    public void onSuccess(String configuredTripId) {
        this.useCase.repository.notificationDao.insert(this.params.route);
        String tripId = this.params.route.tripId;
        PreferencesStore preferences = (PreferencesStore) ((RouteControllerImpl) this.useCase.routeStore).preferences;
        // remember the routes whose notifications are configured
        Set<String> configuredRoutes = preferences.getStringSet("route_data", "route_configured_notifications");
        configuredRoutes.add(tripId);
        preferences.edit("route_data").putStringSet("route_configured_notifications", configuredRoutes).apply();
        this.callback.onSuccess(c_2.a);
    }

    public void onError(Exception e) {
        this.callback.onError(e);
    }

}
