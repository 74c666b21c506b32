/*
 * Second step of signing in, run when the token mutation returns the user. onSuccess signs in to
 * the session store with the same email and password. onTokenSaved then merges the server's user
 * fields into the locally stored user, saves that user and the password, schedules the password
 * with userSession, reports the account to analytics and returns the saved user. If that sign-in
 * reports false, the caller gets a WolaException, and a failed mutation passes its exception
 * through unchanged.
 */
package app.usecase;

import com.prinora.domain.exceptions.WolaException;
import app.core.callback.Callback;
import app.core.callback.ErrorCallback;
import app.data.FirebaseControllerImpl;
import app.data.UserSessionStore;
import app.di.TrackerImpl;
import app.helper.MementoHelperImpl;
import app.model.student.Person;

public class GetTokenCallback implements Callback<Person> {

    public final GetTokenUseCase useCase;
    public final Callback callback;
    public final GetTokenUseCase.GetTokenParams params;

    public GetTokenCallback(GetTokenUseCase paramUseCase, Callback<Person> paramCallback, GetTokenUseCase.GetTokenParams paramGetTokenParams) {
        this.useCase = paramUseCase;
        this.callback = paramCallback;
        this.params = paramGetTokenParams;
    }

    public void onSuccess(final Person user) {
        // Both values are copied into final locals so the anonymous callback below can capture
        // them.
        final GetTokenUseCase.GetTokenParams tokenParams = this.params;
        final Callback resultCallback = this.callback;
        ((FirebaseControllerImpl) this.useCase.sessionStore).signInWithEmail(tokenParams.email, tokenParams.password, new ErrorCallback<Boolean>() {
            public void onError(Boolean result) {
                onTokenSaved(user, tokenParams, resultCallback, result);
            }
        });
    }

    public void onError(Exception e) {
        this.callback.onError(e);
    }

    public void onTokenSaved(Person graphQLUser, GetTokenUseCase.GetTokenParams params, Callback callback, Boolean didSave) {
        if (didSave) {
            Person savedUser = ((UserSessionStore) useCase.repository).loadUser();
            // Only these six fields come from the server response. Everything else on the stored
            // user, such as email, stays as loadUser returned it.
            savedUser.address = graphQLUser.address;
            savedUser.note = graphQLUser.note;

            savedUser.id = graphQLUser.id;
            savedUser.role = graphQLUser.role;
            savedUser.name = graphQLUser.name;
            savedUser.phone = graphQLUser.phone;

            ((TrackerImpl) useCase.analytics).logDebug("GetTokenUseCase", "Saving user email " + savedUser.email + " id " + savedUser.id);

            ((UserSessionStore) useCase.repository).saveUser(savedUser);

            ((UserSessionStore) useCase.repository).savePassword(params.password);
            ((MementoHelperImpl) useCase.userSession).scheduleSave(params.password);

            String userId = graphQLUser.id;
            // A null server id is reported to analytics as the string unknown. The saved user
            // keeps the null id.
            if (userId == null) {
                userId = "unknown";
            }
            ((TrackerImpl) useCase.analytics).onAccountChange(userId);
            callback.onSuccess(savedUser);
        } else
            callback.onError(new WolaException(10006));
    }
}
