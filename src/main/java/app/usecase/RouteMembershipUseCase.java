/*
 * Answers whether a route id appears in the seen-notifications collection kept in preferences. The
 * preferences are reached through the session store's host, cast first to UserSessionStore and
 * then to PreferencesStore, and either cast throws if the runtime type differs. The answer is
 * delivered through the callback's onError, and isMember is the entry point that wraps the id and
 * goes through run.
 */
package app.usecase;

import androidx.annotation.NonNull;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.net.PreferencesStore;

public class RouteMembershipUseCase extends AsyncUseCase<RouteMembershipUseCase.MembershipParams, Boolean> {
    public final Marker2 store;

    public RouteMembershipUseCase(Marker2 store) {
        this.store = store;
    }

    @Override
    public void execute(@NonNull MembershipParams requestValues, @NonNull ErrorCallback errorCallback) {
        String routeId = requestValues.routeId;
        PreferencesStore prefs = (PreferencesStore) ((UserSessionStore)store).host;
        // Membership means only that the route id is present in that collection; a null routeId is
        // looked up like any other value.
        boolean isMember = prefs.getSeenNotifications().contains(routeId);
        errorCallback.onError(isMember);
    }

    public void isMember(String routeId, ErrorCallback<Boolean> callback) {
        run(new MembershipParams(routeId), callback);
    }

    public static class MembershipParams implements RequestValues{
        public final String routeId;

        public MembershipParams(String routeId) {
            this.routeId = routeId;
        }
    }
}
