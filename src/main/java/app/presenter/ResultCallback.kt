/*
 * Adapts a Callback<Unit> to one function, which receives null on success and the exception on
 * error.
 */
package app.presenter

import app.core.callback.Callback

class ResultCallback(private val callback: (Exception?)-> Unit): Callback<Unit> {

    override fun onSuccess(response: Unit) = callback(null)

    override fun onError(exception: Exception) = callback(exception)
}
