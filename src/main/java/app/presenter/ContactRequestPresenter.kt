/*
 * Validates a contact-request form that it reads from the view and, when the form passes, sends it
 * through the account registration use case. The view's fields are read again on each call, so
 * isFormValid drives both the send button state and the submit check. Results arrive through a
 * callback and are queued on activeQueue as ResetViewsAction or ContactRequestErrorAction rather
 * than updating the view inside the callback.
 */
package app.presenter

import app.core.callback.Callback
import app.helper.EmailValidator
import com.prinora.school.navigator.contract.ContactRequestNavigator
import app.route.contracts.ContactRequestContract
import app.usecase.RegisterAccountUseCase

class ContactRequestPresenter(view: ContactRequestContract, navigator: ContactRequestNavigator,
                              private val sendContactRequestUseCase: RegisterAccountUseCase)
    : BasePresenter<ContactRequestContract, ContactRequestNavigator>(view, navigator) {

    override fun bindView() {
    }

    /**
     * Only toggles the send button from the current form state; nothing is sent here.
     */
    fun sendContactRequestIfValid() = view.setSendEnabled(isFormValid())

    fun isFormValid(): Boolean {
        val isCompany = if (view.isCompanyChecked) 1 else 0
        val isParent = if (view.isParentChecked) 1 else 0
        // Exactly one of the two boxes must be ticked: both ticked sums to 2 and neither sums to
        // 0, and either case fails.
        val hasOneType = isCompany + isParent == 1

        return when {
            !hasOneType -> false
            view.name.isEmpty() -> false
            view.school.isEmpty() -> false
            view.email.isEmpty() -> false
            else -> true
        }
    }

    fun submitContactRequest() {
        navigator.hideKeyboard()
        
        if (!isFormValid()) {
            return
        }

        val isValidEmail = EmailValidator.pattern.matcher(view.email).matches()
        if (isValidEmail) {
            view.showLoading()
            // The form check has already guaranteed that exactly one type is ticked, so an
            // unticked parent box here means company.
            val type = if (view.isParentChecked) {
                RegisterAccountUseCase.AccountType.PARENT
            } else {
                RegisterAccountUseCase.AccountType.COMPANY
            }
            sendContactRequestUseCase.registerAccount(type, view.name, view.email,
                view.school, object : Callback<Unit> {
                    override fun onSuccess(response: Unit) {
                        activeQueue.queueTask(ResetViewsAction(this@ContactRequestPresenter))
                    }

                override fun onError(exception: Exception) {
                    activeQueue.queueTask(ContactRequestErrorAction(this@ContactRequestPresenter, exception))
                }
            })
        } else {
            view.showEmailError()
        }
    }
}
