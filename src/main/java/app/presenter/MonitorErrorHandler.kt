package app.presenter

class MonitorErrorHandler(
    private val presenter: PasswordPresenterImpl
) : (Exception) -> Unit {

    override fun invoke(exception: Exception) {
        // The error is handled on activeQueue, not where it was reported.
        val action = ShowErrorOrConfirmAction(exception, presenter)
        presenter.activeQueue.post(action)
    }
}
