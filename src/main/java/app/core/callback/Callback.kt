/*
 * Receives an asynchronous outcome: onSuccess gets the result, onError gets the exception.
 */
package app.core.callback

interface Callback<in R> {

    fun onSuccess(result: R)

    fun onError(error: Exception)
}
