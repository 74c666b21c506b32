package app.presenter

class ShowErrorOrConfirmAction(private val error: Exception?,
                                       private val presenter: PasswordPresenter) : () -> Unit {

    override fun invoke() {
        // A non-null error hides loading and is shown. A null error sends the reminder instead,
        // and loading stays until the navigator's confirmation callback hides it.
        error?.let {
            presenter.view.hideLoading()
            presenter.view.showPasswordError(it)
        }?: presenter.run {
            setRecentLoginValidUseCase.run(null) { onPermissionResult(this, it) }
        }
    }

    companion object {

        /**
         * Lets the navigator show the reminder-sent confirmation,
         * hiding the loading state from its callback
         */
        fun onPermissionResult(presenter: PasswordPresenter, v: Void?) {

            presenter.navigator.onPasswordViewTypeSelected(presenter.view.passwordViewType()) {
                hideLoading(presenter)
            }
        }

        /** Hides the loading state */
        fun hideLoading(presenter: PasswordPresenter) = presenter.view.hideLoading()
    }
}
