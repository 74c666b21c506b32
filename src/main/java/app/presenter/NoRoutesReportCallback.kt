/*
 * Callback for the no-routes report: both outcomes go to the presenter's tracker under the tag
 * SuccessHelpPresenter, and each cast needs that tracker to be a TrackerImpl.
 */
package app.presenter

import app.core.callback.Callback
import app.di.TrackerImpl

/**
 * Only logs the report outcome. The view is never touched.
 */
class NoRoutesReportCallback(val presenter: BasePresenter<*, *>) :
    Callback<Boolean> {

    override fun onSuccess(response: Boolean) {
        val success = response
        // The Boolean is appended as text, so the line ends in true or false.
        var message = "Success reporting no routes " + success
        (presenter.tracker as TrackerImpl).logSilently("SuccessHelpPresenter", message)
    }

    /**
     * Failures are tracked and also logged remotely with a fixed message.
     */
    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).trackException(exception)
        var message = "Error reporting no routes"
        (presenter.tracker as TrackerImpl).logErrorRemote("SuccessHelpPresenter", message)
    }
}
