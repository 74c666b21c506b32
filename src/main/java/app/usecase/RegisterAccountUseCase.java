/*
 * Creates a contact on the server for a new parent or company account. registerAccount wraps the
 * type, name, phone and email in RegisterAccountParams and passes them to run. execute turns them
 * into a CreateContactMutation, sending the type as its label string. It hands the caller's
 * callback straight to the session store's settings, so the outcome is reported unchanged.
 */
package app.usecase;

import api.graphql.operations.CreateContactMutation;
import app.core.callback.Callback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import kotlin.Unit;

/**
 * `UseCase` layer.
 */
public class RegisterAccountUseCase extends UseCase {

    public final Marker2 repository;

    public RegisterAccountUseCase(Marker2 repository) {
        this.repository = repository;
    }

    @Override
    public void execute(RequestValues requestValues, Callback callback) {
        // Any RequestValues other than RegisterAccountParams fails this cast.
        RegisterAccountParams registerAccountParams = (RegisterAccountParams) requestValues;
        ((UserSessionStore) repository).settings.execute(
                new CreateContactMutation(
                        registerAccountParams.name,
                        registerAccountParams.phone,
                        registerAccountParams.email,
                        registerAccountParams.type.label
                ),
                callback
        );
    }

    public void registerAccount(AccountType type, String name, String phone, String email, Callback<Unit> callback) {
        super.run(new RegisterAccountParams(type, name, phone, email), callback);
    }

    /**
     * Each constant carries the string that is sent to the server. Renaming a constant leaves the
     * request unchanged, but editing a label changes it.
     */
    public enum AccountType {
        PARENT("parent"),
        COMPANY("company");

        public final String label;

        AccountType(String label) {
            this.label = label;
        }
    }

    public static class RegisterAccountParams implements RequestValues {
        public final AccountType type;
        public final String name;
        public final String phone;
        public final String email;

        public RegisterAccountParams(AccountType type, String name, String phone, String email) {
            this.type = type;
            this.name = name;
            this.phone = phone;
            this.email = email;
        }
    }

}
