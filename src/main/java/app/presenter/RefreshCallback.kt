/*
 * Handles a refresh for a UserPresenter. Success logs out and finishes through the navigator, and
 * failure shows the error; both hide loading inside queued tasks.
 */
package app.presenter

import app.core.callback.Callback

internal class RefreshCallback(
        private val presenter: UserPresenter
) : Callback<Unit> {
    override fun onSuccess(response: Unit) {
        presenter.activeQueue.queueTask {
            presenter.navigator.logOutAndFinish()
            presenter.view.hideLoading()
        }
    }

    override fun onError(exception: Exception) {
        presenter.activeQueue.queueTask {
            presenter.view.hideLoading()
            presenter.view.showError(exception)
        }
    }
}
