/*
 * Starts a password reset for an email address. verifyEmail wraps the address in
 * EmailVerificationParams and passes it to run. execute then sends a PasswordResetMutation through
 * the session store's settings and hands the caller's callback straight to it, so the result and
 * any error reach the caller unprocessed.
 */
package app.usecase;

import api.graphql.operations.PasswordResetMutation;
import app.core.callback.Callback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;

/**
 * `UseCase` layer.
 */
public class EmailVerificationUseCase extends UseCase {

    public final Marker2 repository;

    public EmailVerificationUseCase(Marker2 repository) {
        this.repository = repository;
    }

    @Override
    public void execute(RequestValues requestValues, Callback callback) {
        // Only EmailVerificationParams pass this cast.
        EmailVerificationParams params = (EmailVerificationParams) requestValues;
        ((UserSessionStore) this.repository).settings.execute(new PasswordResetMutation(params.email), callback);
    }

    public void verifyEmail(String email, Callback<EmailVerificationStatus> callback) {
        super.run(new EmailVerificationParams(email), callback);
    }

    public static class EmailVerificationParams implements RequestValues {
        public String email;

        public EmailVerificationParams(String email) {
            this.email = email;
        }
    }

    public enum EmailVerificationStatus {
        WAITING_FOR_VERIFICATION,
        INVALID_EMAIL
    }

}
