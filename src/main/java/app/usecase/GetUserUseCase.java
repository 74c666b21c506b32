/*
 * Loads the stored user from the session store on the background thread and delivers it through
 * AsyncUseCase. The request values are not read, so a null passed to run, which AsyncUseCase swaps
 * for the empty values, works the same.
 */
package app.usecase;

import app.core.callback.ErrorCallback;
import app.core.subscriber.Marker2;
import app.data.UserSessionStore;
import app.model.student.Person;

/**
 * `UseCase` layer.
 */
public class GetUserUseCase extends AsyncUseCase<RequestValues, Person> {

    public Marker2 dataStore;

    public GetUserUseCase(Marker2 dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public void execute(RequestValues requestValues, final ErrorCallback<Person> callback) {
        callback.onError(((UserSessionStore) this.dataStore).loadUser());
    }

}
