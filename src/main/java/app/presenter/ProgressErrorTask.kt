package app.presenter

import app.route.contracts.PasswordView
import com.prinora.school.navigator.contract.FingerprintNavigator

class ProgressErrorTask(
    private val exception: Exception?,
    private val presenter: PasswordPresenter
) : ()-> Unit {

    override fun invoke() {
        // A null exception means success: the navigator step runs, and loading is hidden in its
        // completion block.
        if(exception != null) {
            presenter.view.hideLoadingSchedule()
            presenter.view.showError(exception)
        }
        else {
            (presenter.navigator as FingerprintNavigator).W(
                (presenter.view as PasswordView).getTitleView()
            ) {
                presenter.view.hideLoadingSchedule()
            }
        }
    }

}
