/*
 * Sends an account update with both names through the session store's settings executor. The reply
 * goes to a SetUsernameCallback, which updates and saves the local user only when the server
 * reports success. setUsername wraps the two names in UsernameParams and goes through the base
 * class run.
 */
package app.usecase;

import androidx.annotation.NonNull;

import api.graphql.operations.UpdateAccountMutation;
import app.core.callback.Callback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;

public class SetUsernameUseCase extends UseCase<SetUsernameUseCase.UsernameParams, Boolean> {
    public final Marker2 store;

    public SetUsernameUseCase(Marker2 onlineStore) {
        this.store = onlineStore;
    }

    @Override
    public void execute(@NonNull UsernameParams requestValues, @NonNull Callback callback) {
        ((UserSessionStore)store).settings.execute(new UpdateAccountMutation(requestValues.firstName, requestValues.lastName),
                new SetUsernameCallback(this, callback, requestValues));
    }

    public void setUsername(String firstName, String lastName, Callback<Boolean> callback) {
        run(new UsernameParams(firstName, lastName), callback);
    }

    public static class UsernameParams implements RequestValues {
        /**
         * Either name may be null; both go to the mutation as given, and a null one leaves the
         * stored field unchanged in SetUsernameCallback.
         */
        public final String firstName, lastName;

        public UsernameParams(String firstName, String lastName) {
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }
}
