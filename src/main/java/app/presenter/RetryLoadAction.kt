/*
 * Used by SplashErrorAction as its retry; reloads the schools through loadRoutes.
 */
package app.presenter

class RetryLoadAction(private val presenter: SplashPresenter): () -> Unit {

    override fun invoke() {
        presenter.loadRoutes()
    }
}
