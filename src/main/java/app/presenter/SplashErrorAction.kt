/*
 * Stops loading and shows the error with a retry that reloads the schools through RetryLoadAction.
 */
package app.presenter

class SplashErrorAction(private val presenter: SplashPresenter,
                        private val e: Exception): () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
        presenter.view.showErrorWithAction(e, RetryLoadAction(presenter))
    }
}
