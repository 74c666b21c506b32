/*
 * Hides the map view's loading indicator and then shows the exception on that same view.
 */
package app.presenter

class ShowAttendanceErrorAction(
    private val presenter: RouteMonitorPresenter,
    private val exception: Exception
) : () -> Unit {

    override fun invoke() {
        presenter.mapPresenter.view.hideLoading()
        presenter.mapPresenter.view.showException(exception)
    }
}
