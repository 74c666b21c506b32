/*
 * Passes a waypoint result or an error straight through to the wrapped callback. The use case
 * given to the constructor is not kept.
 */
package app.usecase;

import app.core.callback.Callback;
import app.model.student.Waypoint;

public class ForwardingCallback implements Callback<Waypoint> {

    public final Callback callback;

    public ForwardingCallback(TimeEstimationUseCase paramUseCase, Callback<Waypoint> paramCallback) {
        this.callback = paramCallback;
    }

    public void onSuccess(Waypoint waypoint) {
        this.callback.onSuccess(waypoint);
    }

    public void onError(Exception e) {
        this.callback.onError(e);
    }

}
