/*
 * Runs after user creation. With registerToken it registers the push token and reports through
 * ErrorHandler; otherwise it stops loading and shows a fixed password error.
 */
package app.presenter

import com.prinora.domain.exceptions.WolaException

class CreateUserAction(private val registerToken: Boolean,
                       private val presenter: PasswordPresenter): () -> Unit {

    override fun invoke() {
        if (registerToken) {
            presenter.registerPushToken(ErrorHandler(presenter))
        } else {
            presenter.view.hideLoading()
            presenter.view.showPasswordError(WolaException(10008))
        }
    }
}
