/*
 * Shows a screen with a label built from the account's email and a single button. Pressing the
 * button shows loading and asks the UserPresenter's resetUserOnLoginUseCase to change the email,
 * passing the presenter back wrapped in a RefreshCallback. The presenter is built in
 * createPresenter from use cases supplied by the container, and the hosting activity must
 * implement AccountNavigator.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import com.prinora.school.navigator.contract.AccountNavigator
import app.presenter.BasePresenter
import app.presenter.RefreshCallback
import app.presenter.UserPresenter
import app.route.contracts.ChangeAccountContract
import app.ui.binding.ButtonNestedBinding
import com.prinora.school.R

class ChangeAccountView : BaseFragment(), ChangeAccountContract {
    override fun showEmail(email: String) {
        // The cast assumes createBinding produced a ButtonNestedBinding, and the email is inserted
        // into the change_account_label format string.
        val binding = binding as ButtonNestedBinding
        binding.textView.text = getString(R.string.change_account_label, email)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val binding = ButtonNestedBinding.inflate(inflater, container, false)
        return binding
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val component = AppContainer.getInstance()
        val navigator = activity as AccountNavigator
        return UserPresenter(this, navigator, component.provideHavePendingNotificationsUseCase(), component.provideRouteRepository(), component.provideGetUserUseCase(), component.provideSyncWorker())
    }

    override fun setupListeners() {
        val binding = binding as ButtonNestedBinding
        setClickAction(binding.button) {
            val presenter = getPresenter<UserPresenter>()
            presenter.view.showLoading()
            presenter.resetUserOnLoginUseCase.changeEmail("", RefreshCallback(presenter))
        }
    }

    override fun getScreenName(): String = "ChangeAccountView"
}
