package app.presenter

import app.core.callback.Callback

/**
 * Queues the result of the request on the presenter.
 */
internal class LoadRoutesCallback(private val owner: NotificationSettingsPresenter) : Callback<Unit> {

    /**
     * Both outcomes are queued, so the view is touched only through the active queue.
     */
    override fun onSuccess(response: Unit) {
        owner.activeQueue.queueTask(SettingsSavedAction(owner))
    }

    override fun onError(exception: Exception) {
        owner.activeQueue.queueTask(LoadRoutesErrorAction(owner, exception))
    }
    
}
