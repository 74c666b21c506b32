/*
 * Wraps a callback so each result is first posted to the use case's mainThread executor and then
 * delivered only if the request is still wanted. The companion helpers run on that executor, check
 * the use case's request counter, and call the wrapped callback inside runSafely.
 */
package app.usecase

import app.core.callback.Callback

/**
 * Delivers the wrapped callback's results on the main thread executor of the use case.
 */
class ExecutorCallback<in T>(
    private val callback: Callback<T>?,
    private val useCase: UseCase<*, T>,
    private val requestCode: Int
) : Callback<T> {
    override fun onSuccess(result: T) {
        // With a null callback both results are dropped and nothing is posted to the executor.
        if (callback != null) {
            useCase.appExecutor.mainThread.execute {
                reportSuccess(useCase, requestCode, callback, result)
            }
        }
    }

    override fun onError(exception: Exception) {
        if (callback != null) {
            useCase.appExecutor.mainThread.execute {
                reportFailure(useCase, requestCode, callback, exception)
            }
        }
    }

    private companion object {
        private fun <T> reportSuccess(
            useCase: UseCase<*, T>,
            requestCode: Int,
            callback: Callback<T>,
            result: T
        ) {
            // Delivery happens when requestCode is still the current request, or always when
            // shouldNotifyError returns false; otherwise the result is discarded.
            if (useCase.requestCounter.isCurrent(requestCode) || !useCase.shouldNotifyError()) {
                useCase.runSafely { callback.onSuccess(result) }
            }
        }

        private fun <T> reportFailure(
            useCase: UseCase<*, T>,
            requestCode: Int,
            callback: Callback<T>,
            exception: Exception
        ) {
            // Same gate as reportSuccess, so errors of superseded requests are dropped just like
            // their successes.
            if (useCase.requestCounter.isCurrent(requestCode) || !useCase.shouldNotifyError()) {
                useCase.runSafely { callback.onError(exception) }
            }
        }
    }
}
