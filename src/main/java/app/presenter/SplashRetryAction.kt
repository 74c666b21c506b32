/*
 * Retry callable that restarts route loading on the splash presenter.
 */
package app.presenter

class SplashRetryAction(private val presenter: SplashPresenter): ()-> Unit {

    override fun invoke() = presenter.loadRoutes()

}
