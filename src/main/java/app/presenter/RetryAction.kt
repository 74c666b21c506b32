/*
 * Retries by queuing a RefreshViewAction on the presenter's active queue.
 */
package app.presenter

class RetryAction(private val presenter: ConfigurationPresenter) : () -> Unit {

    override fun invoke() {
        presenter.activeQueue.queueTask(RefreshViewAction(presenter))
    }
}
