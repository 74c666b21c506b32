/*
 * Receives the server app version for the map. Success is slotted under MessageCodes.code8 as a
 * CheckAppVersionAction. Failure is only logged and tracked; nothing is shown to the user.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.StopTimes
import app.di.TrackerImpl

class ServerVersionCallback(private val presenter: MapPresenter) : Callback<StopTimes> {

    override fun onSuccess(response: StopTimes) =
        presenter.activeQueue.slotTask(MessageCodes.code8, CheckAppVersionAction(presenter, response))

    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).logDebug("MapPresenter", "Couldn't get server app version: ${exception.localizedMessage}")
        (presenter.tracker as TrackerImpl).trackException(exception)
    }

}
