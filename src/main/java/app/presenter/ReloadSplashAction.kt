/*
 * Clears the loading state and restarts the splash flow through bindView.
 */
package app.presenter

class ReloadSplashAction(private val presenter: SplashPresenter) : () -> Unit {
        
    override fun invoke() {
        presenter.view.hideLoading()
        presenter.bindView()
    }
}
