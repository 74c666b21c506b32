/*
 * Hides the message board loading indicator, then shows the exception as an error on the same
 * view.
 */
package app.presenter

class ShowMonitorErrorAction(
    private val presenter: MessageBoardPresenter,
    private val exception: Exception
) : () -> Unit {

    override fun invoke() {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}
