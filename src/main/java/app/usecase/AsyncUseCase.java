/*
 * Base class for use cases that compute a result on a background thread and hand it back on the
 * main thread. run gives each call a fresh id from requestTracker, wraps the caller's callback,
 * and posts execute to appExecutor.backgroundThread. The subclass reports through the wrapper's
 * onError, which calls deliverResult, and deliverResult posts to appExecutor.mainThread.
 * setAppExecutor must be called before run, because both steps read appExecutor.
 */
package app.usecase;

import app.core.callback.ErrorCallback;
import app.core2.AppExecutors;
import app.counter.SequenceCounter;

/**
 * `UseCase` layer.
 */
public abstract class AsyncUseCase<V extends RequestValues, R> {

    public final SequenceCounter requestTracker = new SequenceCounter();

    public AppExecutors appExecutor;

    public AsyncUseCase<V, R> setAppExecutor(AppExecutors appExecutor) {
        this.appExecutor = appExecutor;
        return this;
    }

    public void run(final V requestValues, final ErrorCallback<R> callback) {
        // A null request (callers that have no values) runs with the empty values.
        if (requestValues == null) { run((V) UseCaseInjector.EMPTY_REQUEST_VALUES, callback); return; }
        // The id is taken on the calling thread before anything is posted, so a later run always
        // holds a newer id than an earlier one, whatever order the background work finishes in.
        final int requestId = this.requestTracker.increment();
        final ErrorCallback<R> asyncCallback = new ErrorCallback<R>() {
            public void onError(R result) {
                deliverResult(callback, requestId, result);
            }
        };

        this.appExecutor.backgroundThread.execute(new Runnable() {
            public void run() {
                try {
                    execute(requestValues, asyncCallback);
                } catch (RuntimeException exc) {
                    // The exception is printed and then rethrown, so it still leaves the
                    // background task. No result is delivered for this run unless execute reported
                    // one before throwing.
                    exc.printStackTrace();
                    throw exc;
                }
            }
        });
    }

    public void deliverResult(final ErrorCallback callback, final int requestId, final Object result) {
        if (callback != null)
            appExecutor.mainThread.execute(new Runnable() {
                public void run() {
                    // only the latest request is delivered, unless delivery is not restricted
                    if (requestTracker.isCurrent(requestId) || !shouldDeliver()) {
                        callback.onError(result);
                    }
                }
            });
    }

    /**
     * The delivery check reads isCurrent(requestId) || !shouldDeliver(), so a subclass returning
     * false here lets stale results through as well.
     */
    public boolean shouldDeliver() {
        return true;
    }

    public abstract void execute(V requestValues, ErrorCallback<R> callback);

}
