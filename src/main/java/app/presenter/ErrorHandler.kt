/*
 * Completion handler taking an optional exception. A non-null exception is shown on the view,
 * while null marks the recent login valid and then navigates to the view's password view type.
 */
package app.presenter

class ErrorHandler(private val presenter: PasswordPresenter): (Exception?) -> Unit {

    override fun invoke(e: Exception?) {
         e?.let {
            presenter.view.hideLoading()
            presenter.view.showError(it)
        } ?: presenter.setRecentLoginValidUseCase.run(null, this::onRecentLoginSaved)
    }

    private fun onRecentLoginSaved(v: Void?) {
        presenter.view.hideLoading()
        presenter.navigator.onPasswordViewTypeSelected(presenter.view.passwordViewType(), null)
    }
}
