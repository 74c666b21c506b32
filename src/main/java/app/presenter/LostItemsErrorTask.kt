/*
 * Chooses the on-screen reaction to a failure during splash sync. A connectivity error only clears
 * the error display. A WolaException with code 10053 offers RetryLoginAction, and every other
 * exception offers SplashRetryAction.
 */
package app.presenter

import com.prinora.domain.exceptions.NoConnectivityException
import com.prinora.domain.exceptions.WolaException

class LostItemsErrorTask(
    private val presenter: SplashPresenter,
    private val exception: Exception
) : () -> Unit {
    override fun invoke() {
        when (exception) {
            is NoConnectivityException -> presenter.view.clearError()
            is WolaException -> {
                // Only this code gets the login retry; every other WolaException code gets the
                // same retry as an unknown exception.
                if (exception.code == 10053) {
                    presenter.view.showErrorWithAction(exception, RetryLoginAction(presenter))
                }
                else {
                    presenter.view.showErrorWithAction(exception, SplashRetryAction(presenter))
                }
            }
            else -> {
                presenter.view.showErrorWithAction(exception, SplashRetryAction(presenter))
            }
        }
    }
}
