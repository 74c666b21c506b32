package app.usecase

import app.core.callback.Callback

/**
 * Callback to handle the result of publishing a tracking log.
 * [logData]: the data that was published.
 * [event]: the request values the log was built for.
 */
internal class PublishTrackingLogCallback(
    private val useCase: PublishTrackingLogUseCase,
    private val logData: Map<String, Any?>,
    private val event: PublishTrackingLogUseCase.PublishRequestValues
) : Callback<String> {
    /**
     * Defines the behavior when the log was published.

     * @param response The value returned by the publish call.
     */
    override fun onSuccess(response: String) {
        // Success is only logged, including whatever value the publish call returned.
        useCase.tracker.logSilently(
            "PublishTrackingLogUseCa",
            "Published $logData for $event at $response"
        )
    }
    /**
     * Defines the behavior when publishing the log fails.
     * @param exception The error that occurred.
     */
    override fun onError(exception: Exception) {
        // Failure is only tracked and logged; the error is passed to nothing else.
        useCase.tracker.trackException(exception)
        useCase.tracker.logErrorRemote(
            "PublishTrackingLogUseCa",
            "Could not publish $event"
        )
    }
}
