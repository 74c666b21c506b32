/*
 * Decides, from the time since the last authentication, whether a recent login still lets the user
 * into the app and whether it allows bus sharing. That time is kept in the static
 * UserSessionStore.authTime. The result is logged and then delivered on the main thread through
 * AsyncUseCase.
 */
package app.usecase;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.core2.AnalyticsEvents;
import app.data.UserSessionStore;
import app.di.TrackerImpl;
import app.model.student.Person;

/**
 * `UseCase` layer.
 */
public class RecentLoginValidityUseCase extends AsyncUseCase<RequestValues, RecentLoginValidityUseCase.RecentLoginValidity> {

    public final Marker2 dataStore;

    public final AnalyticsEvents logger;

    public RecentLoginValidityUseCase(Marker2 dataStore, AnalyticsEvents logger) {
        this.dataStore = dataStore;
        this.logger = logger;
    }

    private static final long FIVE_MINUTES = 1000*5*60;
    private static final long THIRTY_SECONDS = 1000*30;

    @Override
    public void execute(RequestValues requestValues, ErrorCallback<RecentLoginValidity> callback) {
        long currentTime = System.currentTimeMillis();

        // This is milliseconds since authTime. When authTime is 0 the delta is the whole epoch
        // time, far past both limits, so both flags come out false.
        long deltaQaT = (currentTime - UserSessionStore.authTime);
        Person.Role currentUser = ((UserSessionStore) this.dataStore).getUserType();

        RecentLoginValidity loginValidity;

        // A negative delta means authTime lies in the future. It is reset to 0 and both flags are
        // false.
        if (deltaQaT < 0) {
            UserSessionStore.authTime = 0L;
            loginValidity = new RecentLoginValidity(false, false);
        } else if (currentUser == Person.Role.MONITOR) {
            // For monitors, 20000 ms gives true and true, 60000 ms gives true and false, and
            // 300000 ms or more gives false for both.
            loginValidity = new RecentLoginValidity(deltaQaT < FIVE_MINUTES, deltaQaT < THIRTY_SECONDS);
        } else {
            // Other roles get the five-minute entry window only and never bus sharing.
            loginValidity = new RecentLoginValidity(deltaQaT < FIVE_MINUTES, false);
        }

        ((TrackerImpl) this.logger).logSilently("IsRecentLoginValidUseCa", loginValidity.toString());
        callback.onError(loginValidity);
    }

    public static final class RecentLoginValidity {
        public final boolean canEnterApp;
        public final boolean canShareBus;

        public RecentLoginValidity(boolean canEnterApp, boolean canShareBus) {
            this.canEnterApp = canEnterApp;
            this.canShareBus = canShareBus;
        }

        @Override
        public String toString() {
            return "RecentLoginValidity{canEnterApp=" + this.canEnterApp + ", canShareBus=" + this.canShareBus + '}';
        }
    }
}
