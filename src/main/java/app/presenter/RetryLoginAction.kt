/*
 * Retries the splash login: it shows loading and passes the reloaded user to onUserLoaded.
 */
package app.presenter

class RetryLoginAction(private val presenter: SplashPresenter) : () -> Unit {
    override operator fun invoke() {
        presenter.view.showLoading()
        presenter.getUserUseCase.run(null) { presenter.onUserLoaded(it) }
    }
}
