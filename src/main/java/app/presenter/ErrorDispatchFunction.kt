/*
 * Wraps an optional exception in a ProgressErrorTask and queues it on the password presenter's
 * active queue.
 */
package app.presenter

class ErrorDispatchFunction(private val presenter: PasswordPresenter): (Exception?) -> Unit {
    override fun invoke(p1: Exception?) {
        presenter.activeQueue.queueTask(ProgressErrorTask(p1, presenter))
    }
}
