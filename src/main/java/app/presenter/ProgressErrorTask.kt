/*
 * Finishes a password operation on the view. It hides loading, then shows the error if there is
 * one, or else asks the navigator to proceed with the view's password type.
 */
package app.presenter

import app.route.contracts.PasswordView
import com.prinora.school.navigator.contract.PasswordNavigator

class ProgressErrorTask(
    private val exception: Exception?,
    private val presenter: PasswordPresenter
) : ()-> Unit {

    override fun invoke() {
        if(exception != null) {
            presenter.view.hideLoading()
            presenter.view.showError(exception)
        }
        else {
            presenter.view.hideLoading()
            // hideLoading is passed again as the navigator's completion callback, so loading is
            // hidden after navigation too.
            presenter.navigator.onPasswordViewTypeSelected(
                presenter.view.passwordViewType()
            ) {
                presenter.view.hideLoading()
            }
        }
    }

}
