/*
 * Handles the status check that MonitorAttendancesPresenter.onRouteFetched starts. When
 * response.flag is set, it refetches the selected route and passes it back to onRouteFetched,
 * which then starts another check. Errors hide loading and show the exception.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.RouteOptions

class DirectionChangeCallback(private val presenter: MonitorAttendancesPresenter) : Callback<RouteOptions> {
    override fun onSuccess(response: RouteOptions) {
        presenter.view.hideLoading()
        if (response.flag) {
            presenter.tracker.logSilently(MonitorAttendancesPresenter.TAG, "Route direction did change, requesting refresh…")

            presenter.view.showLoading()

            presenter.getLocalRouteSelectedUseCase.run(null) {
                presenter.onRouteFetched(it)
            }
        }
    }

    override fun onError(exception: Exception) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}
