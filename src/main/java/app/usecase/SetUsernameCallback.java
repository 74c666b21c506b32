/*
 * Finishes a username update once the server answers. On true it loads the saved user, writes the
 * first name into name and the last name into phone where each is non-null, saves the user and
 * reports true. On false it reports false and leaves the user untouched, and errors pass through
 * unchanged.
 */
package app.usecase;

import app.core.callback.Callback;
import app.data.UserSessionStore;
import app.model.student.Person;

public class SetUsernameCallback implements Callback {
    public final SetUsernameUseCase store;
    public final Callback callback;

    public final SetUsernameUseCase.UsernameParams params;

    public SetUsernameCallback(SetUsernameUseCase store, Callback callback, SetUsernameUseCase.UsernameParams params) {
        this.store = store;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a Boolean: any other type throws ClassCastException, and null throws
        // NullPointerException when unboxed by the if.
        Boolean success = (Boolean) result;
        if (success) {
            Person person = ((UserSessionStore)store.store).loadUser();
            // A null parameter leaves the matching stored field as it was, so a caller can update
            // just one of the two.
            if (params.firstName != null) {
                person.name = params.firstName;
            }
            if (params.lastName != null) {
                person.phone = params.lastName;
            }
            store.tracker.logDebug("SetUsernameUseCase", "Setting user name for "+person.id);
            ((UserSessionStore)store.store).saveUser(person);
            callback.onSuccess(true);
        } else {
            callback.onSuccess(false);
        }
    }

    @Override
    public void onError(Exception e) {
        callback.onError(e);
    }
}
