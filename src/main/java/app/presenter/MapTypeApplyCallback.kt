/*
 * Callback for reading the stored map type: the Number answer is converted with toInt, so 2.7
 * becomes 2, before a ShowTypeAction applies it on the owner.
 */
package app.presenter

import app.core.callback.Callback

/**
 * Applies the stored map type once it has been read.
 */
internal class MapTypeApplyCallback(private val owner: MapPresenter) : Callback<Number> {

    override fun onSuccess(response: Number) {
        // The map type is applied through the queue, while errors go straight to the view.
        owner.activeQueue.queueTask(ShowTypeAction(response.toInt(), owner))
    }

    override fun onError(exception: Exception) {
        owner.view.showError(exception)
    }

}
