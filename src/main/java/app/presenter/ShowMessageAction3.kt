package app.presenter

internal class ShowMessageAction3(private val presenter: VerifyCodePresenter, private val message: String) : () -> Unit {
    override fun invoke() {
        // Progress hides before the message screen opens.
        presenter.view.hideProgress()
        presenter.navigator.showMessageScreen(message)
    }
}
