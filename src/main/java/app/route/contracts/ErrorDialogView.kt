/*
 * Declares a view that shows an error with a retry-style action and clears it.
 */
package app.route.contracts

interface ErrorDialogView : BaseView {
    fun showErrorWithAction(error: Exception, action: () -> Unit)
    fun clearError()
}
