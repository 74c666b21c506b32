/*
 * Callable that hides the configuration screen's loading-schedule indicator when run.
 */
package app.presenter

class RefreshViewAction(private val presenter: ConfigurationPresenter): ()-> Unit {

    override fun invoke() {
        presenter.view.hideLoadingSchedule()
    }
}
