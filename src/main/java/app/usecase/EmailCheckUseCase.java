/*
 * Checks an email address by sending a signup mutation carrying it through the session store's
 * settings executor. The caller's callback is passed straight to that executor, so the shape of
 * the result delivered to it depends on that executor. checkEmail wraps the address in
 * EmailCheckParams and goes through the base class run.
 */
package app.usecase;

import androidx.annotation.NonNull;

import api.graphql.operations.SignupMutation;
import app.core.callback.Callback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;

public class EmailCheckUseCase extends UseCase<EmailCheckUseCase.EmailCheckParams, EmailCheckUseCase.EmailStatus> {
    public final Marker2 store;

    public EmailCheckUseCase(Marker2 onlineStore) {
        this.store = onlineStore;
    }



    @Override
    public void execute(@NonNull EmailCheckParams requestValues, @NonNull Callback callback) {
        ((UserSessionStore) store).settings.execute(new SignupMutation(requestValues.email), callback);
    }

    /**
     * Accepts the email as given; no format check happens before the mutation is sent.
     */
    public void checkEmail(String email, Callback<EmailStatus> emailCallback) {
        run(new EmailCheckParams(email), emailCallback);
    }

    public enum EmailStatus {
        REGISTERED_USER, WAITING_FOR_VERIFICATION, INVALID_EMAIL
    }

    /**
     * Carries only the email string, which may be null.
     */
    public static class EmailCheckParams implements RequestValues{
        public final String email;

        public EmailCheckParams(String email) {
            this.email = email;
        }
    }
}
