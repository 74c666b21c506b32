/*
 * Queues a student reload on the map presenter's active queue only when the result is true. A
 * false result does nothing, and errors are sent to the tracker.
 */
package app.presenter

import app.core.callback.Callback

class ReloadOnSuccessCallback(private val presenter: MapPresenter) : Callback<Boolean> {

    override fun onSuccess(result: Boolean) {
        when {
            result -> presenter.activeQueue.queueTask(ReloadStudentsAction(presenter))
        }
    }

    override fun onError(exception: Exception) {
        presenter.tracker.trackException(exception)
    }
}
