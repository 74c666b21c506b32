/*
 * Picks the password screen's next step based on connectivity. When connected, it runs
 * setRecentLoginValidUseCase; on that result it asks the navigator to handle the view's password
 * view type and hides loading from the navigator's callback. When offline, it hides loading and
 * shows a password error built from a fixed code.
 */
package app.presenter

import com.prinora.domain.exceptions.WolaException

class ResolveOrFailAction(
        private val isConnected: Boolean,
        private val presenter: PasswordPresenter
) : () -> Unit {

    override fun invoke() {
        if(isConnected) with(presenter) {
            setRecentLoginValidUseCase.run(null) { onPermissionResult(this, it) }
        } else {
            presenter.view.hideLoading()
            presenter.view.showPasswordError(WolaException(10008))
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
