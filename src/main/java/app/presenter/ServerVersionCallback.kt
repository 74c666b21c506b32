package app.presenter

import app.core.callback.Callback
import app.model.student.ServerVersion
import app.di.TrackerImpl

class ServerVersionCallback(private val presenter: MapPresenter) : Callback<ServerVersion> {

    override fun onSuccess(response: ServerVersion) =
        presenter.activeQueue.slotTask(MessageCodes.code8, ServerVersionTask(presenter, response))

    /**
     * Failure is only logged and tracked; nothing is queued, so the view is never told.
     */
    override fun onError(exception: Exception) {
        (presenter.tracker as TrackerImpl).logDebug("MapPresenter", "Couldn't get server app version: ${exception.localizedMessage}")
        (presenter.tracker as TrackerImpl).trackException(exception)
    }

}
