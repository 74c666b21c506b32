package app.presenter

import app.model.student.Person
import app.util.runDelayed

/**
 * Shows the main screen only for a successful parent login. Anything else retries after 500 ms.
 */
class ParentLoginCheckCallback(private val presenter: ConfigurationPresenter) : (Boolean) -> Unit {
    override operator fun invoke(success: Boolean) {
        if (success && presenter.userRole == Person.Role.PARENTS) {
            presenter.activeQueue.queueTask { presenter.view.showLoadingSchedule() }
        } else {
            runDelayed(500L, RetryAction(presenter))
        }
    }
}
