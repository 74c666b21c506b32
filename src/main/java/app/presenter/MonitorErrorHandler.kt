/*
 * Wraps an exception in a ShowErrorOrConfirmAction and queues it on the password presenter's
 * active queue instead of handling it inline.
 */
package app.presenter

class MonitorErrorHandler(
    private val presenter: PasswordPresenter
) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        val action = ShowErrorOrConfirmAction(exception, presenter)
        presenter.activeQueue.queueTask(action)
    }
}
