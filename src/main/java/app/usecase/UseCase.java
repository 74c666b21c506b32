/*
 * run numbers each call through requestCounter, wraps the caller's callback in an ExecutorCallback
 * holding this use case and that number, and runs execute on appExecutor's background thread.
 * Subclasses implement execute and answer through the callback they are given. appExecutor must be
 * set before the first run, which reads its backgroundThread.
 */
package app.usecase;

import app.core.callback.Callback;
import app.core2.AnalyticsEvents;
import app.core2.AppExecutors;
import app.counter.SequenceCounter;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A use case that runs its work on the background executor and answers on the main thread; only the answer of
 * the latest run is delivered, unless shouldNotifyError() is false. appExecutor and tracker are set by
 * AppComponent.injectDependencies before run() is called.
 */
public abstract class UseCase<Q extends RequestValues, P> {

    /**
     * Holds the same object as UseCaseInjector.EMPTY_REQUEST_VALUES.
     */
    public static final RequestValues EMPTY_REQUEST_VALUES = UseCaseInjector.EMPTY_REQUEST_VALUES;

    public AppExecutors appExecutor;
    public AnalyticsEvents tracker;
    public final SequenceCounter requestCounter = new SequenceCounter();

    public abstract void execute(Q requestValues, Callback<P> callback);

    public void run(final Q requestValues, final Callback<P> callback) {
        // A null request (callers that have no values) runs with the empty values.
        if (requestValues == null) { run((Q) UseCaseInjector.EMPTY_REQUEST_VALUES, callback); return; }
        // The number is taken on the caller's thread, before the task is queued.
        final Callback<P> answer = new ExecutorCallback<>(callback, this, requestCounter.increment());
        appExecutor.backgroundThread.execute(() -> {
            try {
                execute(requestValues, answer);
            } catch (RuntimeException e) {
                // Printed, then rethrown, so the failure still ends the background task rather
                // than being swallowed.
                e.printStackTrace();
                throw e;
            }
        });
    }

    /**
     * Returns this so the setter can be chained.
     */
    public UseCase<Q, P> setAppExecutor(AppExecutors appExecutor) {
        this.appExecutor = appExecutor;
        return this;
    }

    public AnalyticsEvents getTracker() {
        return tracker;
    }

    /** Whether only the answer of the latest run is delivered. */
    public boolean shouldNotifyError() {
        return true;
    }

    /** Runs a callback; what it throws is reported to the tracker instead of ending the app. */
    public void runSafely(Function0<Unit> block) {
        try {
            block.invoke();
        } catch (Exception e) {
            if (tracker != null) tracker.trackException(e);
        }
    }
}
