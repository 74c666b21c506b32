package app.usecase;

import app.core.callback.ResultCallback;
import app.core2.AppExecutors;
import app.counter.SequenceCounter;

/**
 * A use case that runs in the background and delivers its result on the main thread.
 * The callback can be null and the method will still work.
 */
public abstract class UseCase2<V extends RequestValues, R> {

    /**
     * Must be assigned before run() is called; this class never sets it.
     */
    public AppExecutors appExecutor;

    public UseCase2<V, R> setAppExecutor(AppExecutors appExecutor) {
        this.appExecutor = appExecutor;
        return this;
    }

    /**
     * Only the id from the most recent run() counts as current.
     */
    public final SequenceCounter requestTracker = new SequenceCounter();

    abstract public void execute(V request, ResultCallback<R> callback);

    public void run(V request, ResultCallback<R> callback) {
        // A null request (callers that have no values) runs with the empty values.
        if (request == null) { run((V) UseCaseInjector.EMPTY_REQUEST_VALUES, callback); return; }

        // Each request gets a new id so that outdated results can be recognised
        final int requestId = requestTracker.increment();

        // The wrapper carries this request's id, so delivery can compare it with the counter
        // later.
        ResultCallback<R> newCallback = result ->
                deliverResult(callback, requestId, result);

        appExecutor.backgroundThread.execute(() -> {
            try {
                // Set the results to be delivered to the newCallback
                UseCase2.this.execute(request, newCallback);
            } catch (Exception e) {
                // The exception is logged and then rethrown on the background thread. The callback
                // is never called for that request.
                e.printStackTrace();
                throw e;
            }
        });
    }

    /**
     * Actually deliver the results
     */
    public void deliverResult(ResultCallback<R> callback, int requestId, Object result) {
        // With a null callback the result is dropped and nothing is posted to the main thread.
        if (callback != null) {
            // isCurrent is checked on the main thread at delivery time. A run() started after this
            // result was produced still suppresses it.
            appExecutor.mainThread.execute(() -> {

                // If shouldDeliverResult() does not return true,
                // the results are always delivered, regardless they are outdated or not
                if (requestTracker.isCurrent(requestId) || !shouldDeliverResult()) {
                    //noinspection unchecked
                    callback.onResult((R) result);
                }
            });
        }
    }

    /**
     * Whether results are delivered only for the latest request. The default is true.
     */
    public boolean shouldDeliverResult() {
        return true;
    }
}
