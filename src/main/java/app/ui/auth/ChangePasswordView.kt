/*
 * Presents a two-field password form in which the second field takes the current password and the
 * first takes the requested one. Submitting passes both, trimmed, to the presenter's
 * ChangePasswordUseCase with a LoginResponseCallback. Submission starts from the second button or
 * from the keyboard done action on the first field, while the other button only navigates back.
 * The fragment also watches both fields so it can clear their error state as the user types. When
 * the view is torn down, it unregisters the presenter from the event helper it was given.
 */
package app.ui.auth

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.counter.EventBusImpl
import app.di.AppContainer
import com.prinora.school.navigator.contract.ScreenNavigator
import app.presenter.BasePresenter
import app.presenter.ChangePasswordPresenter
import app.presenter.LoginResponseCallback
import app.ui.binding.TwoInputFormBinding
import app.usecase.ChangePasswordUseCase
import com.prinora.school.R
import app.util.setOnDoneAction

class ChangePasswordView : BaseFragment(), TextWatcher {
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val binding = TwoInputFormBinding.inflate(inflater, container, false)
        return binding
    }

    override fun onBindViews(view: View) {
        val binding = binding as TwoInputFormBinding
        binding.etSecondInput.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            transformationMethod = PasswordTransformationMethod.getInstance()
            binding.etSecondInputLayout.isPasswordVisibilityToggleEnabled = true
        }

        binding.etFirstInput.apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            transformationMethod = PasswordTransformationMethod.getInstance()
            binding.etFirstInputLayout.isPasswordVisibilityToggleEnabled = true
        }
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val component = AppContainer.getInstance()
        // The hosting activity must implement ScreenNavigator, or this cast throws.
        val navigator = activity as ScreenNavigator
        val eventHelper = component.provideEncryptionHelper()
        // The use case is built here by hand and then handed to the container's injectDependencies
        // before the presenter receives it.
        val changePasswordUseCase = ChangePasswordUseCase(component.provideUserController2(), component.provideSchoolController(), component.provideFirebaseController2(), component.provideEncryptionHelper(), component.provideStudentRepository())
        component.injectDependencies(changePasswordUseCase)
        return ChangePasswordPresenter(this, navigator, eventHelper, changePasswordUseCase, component.provideHavePendingNotificationsUseCase(), component.provideRouteRepository())
    }

    override fun setupListeners() {
        val binding = binding as TwoInputFormBinding
        setClickAction(binding.secondButton) {
            submitPasswordChange(this)
        }
        setClickAction(binding.button) {
            val presenter = getPresenter<ChangePasswordPresenter>()
            presenter.navigator.onBackPressed()
        }
        // This fragment itself is the watcher for both fields, so afterTextChanged must work out
        // which field changed.
        binding.etSecondInput.addTextWatcher(this)
        binding.etFirstInput.addTextWatcher(this)
        binding.etFirstInput.setOnDoneAction {
            submitPasswordChange(this)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val binding = binding as TwoInputFormBinding
        // The changed text is matched by hash code, checking the second field first; if the texts
        // of both fields hash equally, only the second field's error is cleared.
        val edit = s?.hashCode()
        val editComparing = binding.etSecondInput.text.hashCode()
        if (edit == editComparing) {
            binding.etSecondInputLayout.error = null
            binding.etSecondInputLayout.isErrorEnabled = false
        } else if (edit == binding.etFirstInput.text.hashCode()) {
            binding.etFirstInputLayout.error = null
            binding.etFirstInputLayout.isErrorEnabled = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onDestroyView() {
        val presenter = getPresenter<ChangePasswordPresenter>()
        (presenter.eventHelper as EventBusImpl).unregister(presenter)
        super.onDestroyView()
    }

    private fun submitPasswordChange(view: ChangePasswordView) {
        val presenter = view.getPresenter<ChangePasswordPresenter>()
        val binding = view.binding as TwoInputFormBinding

        // Trimming means leading or trailing spaces are never sent; for example, " abc " is
        // submitted as "abc".
        val currentPassword = binding.etSecondInput.text.toString().trim()
        val requestPassword = binding.etFirstInput.text.toString().trim()

        presenter.navigator.hideKeyboard()
        presenter.view.showLoading()

        presenter.changePasswordUseCase.changePassword(currentPassword, requestPassword, LoginResponseCallback(presenter))
    }

    override fun getScreenName(): String = "ChangePasswordView"
}
