/*
 * Both outcomes are queued on the presenter's active queue, so the view changes only when that
 * queue runs them. Each one hides the loading indicator first, then goes back or shows the
 * exception.
 */
package app.presenter

import app.core.callback.Callback

/**
 * The result of the password change: back to the previous screen, or the error.
 */
internal class LoginResponseCallback(private val presenter: ChangePasswordPresenter) : Callback<Unit> {

    override fun onSuccess(response: Unit) {
        presenter.activeQueue.queueTask {
            presenter.view.hideLoading()
            presenter.navigator.onBackPressed()
        }
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask {
            presenter.view.hideLoading()
            presenter.view.showError(exception)
        }
    }
}
