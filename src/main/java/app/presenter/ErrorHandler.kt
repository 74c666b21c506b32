package app.presenter

class ErrorHandler(private val presenter: PasswordPresenter): (Exception?) -> Unit {

    override fun invoke(e: Exception?) {
         // A null exception means success: save the recent login, then navigate using the entered
         // password.
         e?.let {
            presenter.view.hideProgress()
            presenter.view.showException(it)
        } ?: presenter.setRecentLoginValidUseCase.run(null, this::onRecentLoginSaved)
    }

    private fun onRecentLoginSaved(v: Void?) {
        presenter.navigator.navigateAfterPassword(presenter.view.getPassword(), null)
    }
}
