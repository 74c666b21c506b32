package app.presenter

class ShowMonitorErrorAction(
    private val presenter: MessageBoardPresenterImpl,
    private val exception: Exception
) : () -> Unit {

    override fun invoke() {
        // Loading is hidden before the exception is shown, whatever its type.
        presenter.view.hideLoading()
        presenter.view.showException(exception)
    }
}
