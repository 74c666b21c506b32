/*
 * Handles the outcome of a login check. Only a success for the PARENTS role queues the
 * loading-schedule view. Any other outcome, including a success for another role, schedules
 * RetryAction after 500 ms.
 */
package app.presenter

import app.model.student.Person
import app.util.postDelayed

class ParentLoginCheckCallback(private val presenter: ConfigurationPresenter) : (Boolean) -> Unit {
    override operator fun invoke(success: Boolean) {
        if (success && presenter.userRole == Person.Role.PARENTS) {
            presenter.activeQueue.queueTask { presenter.view.showLoadingSchedule() }
        } else {
            postDelayed(500L, RetryAction(presenter))
        }
    }
}
