/*
 * Runs a contact form with email, name and school fields and two checkboxes, of which at most one
 * can be checked. Every text edit and checkbox tap asks the presenter to re-check validity, and
 * the button and the keyboard's done action both submit. The contract getters give the presenter
 * trimmed field text and the checkbox states. The presenter switches the send button through
 * setSendEnabled, and the button starts disabled.
 */
package app.ui.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

import com.prinora.school.R

import app.di.AppContainer
import com.prinora.school.navigator.contract.ContactRequestNavigator
import app.presenter.BasePresenter
import app.presenter.ContactRequestPresenter
import app.route.contracts.ContactRequestContract
import app.ui.binding.NestedCheckFormBinding
import app.usecase.RegisterAccountUseCase
import app.util.setOnDoneAction

class ContactRequestView : BaseFragment(), ContactRequestContract, TextWatcher {

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        return NestedCheckFormBinding.inflate(inflater, container, false)
    }

    override fun onBindViews(rootView: View) {
        (binding as NestedCheckFormBinding).run {
            // The button stays disabled until setSendEnabled(true) is called.
            button.isEnabled = false
        }
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        val contactRequestNavigator = activity as ContactRequestNavigator
        val registerAccountUseCase = RegisterAccountUseCase(appContainer.provideUserController())
        // The container fills in the use case's dependencies before the presenter receives it.
        appContainer.injectDependencies(registerAccountUseCase)
        return ContactRequestPresenter(this, contactRequestNavigator, registerAccountUseCase)
    }

    override fun setupListeners() {
        with(binding as NestedCheckFormBinding) {
            setClickAction(button) {
                (presenter as ContactRequestPresenter).submitContactRequest()
            }
            // Checking one box clears the other. For example, if first is checked and second is
            // tapped, first becomes unchecked. Both may still end up unchecked.
            setClickAction(firstCheckBox) {
                if (firstCheckBox.isChecked) {
                    secondCheckBox.isChecked = false
                }
                (presenter as ContactRequestPresenter).sendContactRequestIfValid()
            }
            setClickAction(secondCheckBox) {
                if (secondCheckBox.isChecked) {
                    firstCheckBox.isChecked = false
                }
                (presenter as ContactRequestPresenter).sendContactRequestIfValid()
            }
            // One watcher serves all three fields, so afterTextChanged must work out which field
            // changed.
            etFirstInput.addTextWatcher(this@ContactRequestView)
            etSecondInput.addTextWatcher(this@ContactRequestView)
            etThirdInput.addTextWatcher(this@ContactRequestView)
            // The done key on the last field submits just as the button does.
            etThirdInput.setOnDoneAction {
                (presenter as ContactRequestPresenter).submitContactRequest()
            }
        }
    }

    override fun getScreenName(): String = "ContactRequestView"

    /**
     * The error stays shown until the email text changes.
     */
    override fun showEmailError() {
        with((binding as NestedCheckFormBinding).etFirstInputLayout) {
            error = getString(R.string.error_email_not_valid)
            isErrorEnabled = true
        }
    }

    override val school: String
        get() = (binding as NestedCheckFormBinding).etThirdInput.text.toString().trim()

    /**
     * The second checkbox is reported as parent, and the first as company.
     */
    override val isParentChecked: Boolean
        get() = (binding as NestedCheckFormBinding).secondCheckBox.isChecked

    override val isCompanyChecked: Boolean
        get() = (binding as NestedCheckFormBinding).firstCheckBox.isChecked

    override val email: String
        get() = (binding as NestedCheckFormBinding).etFirstInput.text.toString().trim()

    override val name: String
        get() = (binding as NestedCheckFormBinding).etSecondInput.text.toString().trim()

    override fun setSendEnabled(enabled: Boolean) {
        (binding as NestedCheckFormBinding).button.isEnabled = enabled
    }

    /**
     * The validity check runs after edits to any of the three fields, not only the email field.
     */
    override fun afterTextChanged(editable: Editable?) {
        // Editing the email field clears its error
        when (editable?.hashCode()) {
            (binding as NestedCheckFormBinding).etFirstInput.text.hashCode() -> (binding as NestedCheckFormBinding).etFirstInputLayout.run {
                error = null
                isErrorEnabled = false
            }
        }
        (presenter as ContactRequestPresenter).sendContactRequestIfValid()
    }

    /**
     * Left empty because only afterTextChanged is needed, but TextWatcher requires all three
     * methods.
     */
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
