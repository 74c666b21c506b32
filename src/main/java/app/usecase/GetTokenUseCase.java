/*
 * Signs a user in with email and password. getToken wraps the credentials in GetTokenParams and
 * passes them to run. execute sends a TokenAuthMutation through the session store's settings and
 * hands the outcome to GetTokenCallback, which does the session-store sign-in and the local saving
 * before answering the caller. All four dependencies are read directly by GetTokenCallback through
 * this instance.
 */
package app.usecase;

import api.graphql.operations.TokenAuthMutation;
import app.core.callback.Callback;
import app.core.subscriber.FirebaseController;
import app.core.subscriber.Marker2;
import app.core2.AnalyticsEvents;
import app.counter.EventMarker;
import app.data.UserSessionStore;
import app.model.student.Person;

/**
 * `UseCase` layer.
 */
public class GetTokenUseCase extends UseCase {

    public final Marker2 repository;
    public final FirebaseController sessionStore;
    public final AnalyticsEvents analytics;
    public final EventMarker userSession;

    public GetTokenUseCase(Marker2 paramMarker1, FirebaseController paramMarker2, AnalyticsEvents paramAnalyticsEvents, EventMarker paramEventMarker) {
        this.repository = paramMarker1;
        this.sessionStore = paramMarker2;
        this.analytics = paramAnalyticsEvents;
        this.userSession = paramEventMarker;
    }

    @Override
    public void execute(RequestValues requestValues, final Callback callback) {
        final GetTokenParams tokenParams = (GetTokenParams) requestValues;
        ((UserSessionStore) repository).settings.execute(
                new TokenAuthMutation(tokenParams.email, tokenParams.password),
                new GetTokenCallback(this, callback, tokenParams)
        );
    }

    public void getToken(String email, String password, Callback<Person> callback) {
        super.run(new GetTokenParams(email, password), callback);
    }

    /**
     * The credentials serve both steps: the mutation sends them, and GetTokenCallback reuses them
     * for the second sign-in and for saving the password.
     */
    public static class GetTokenParams implements RequestValues {
        public final String email;
        public final String password;

        public GetTokenParams(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

}
