/*
 * A name and phone entry screen that shows the name field, the phone field or both, with captions
 * and button text to match. The presenter decides which layout to show and calls showSearching,
 * showAddress or showPhone. User input goes the other way: the button and the keyboard action on
 * each field all send the current name and phone to the presenter's saveUser. After every text
 * change, the button is enabled or disabled by the presenter's isValidInput.
 */
package app.ui.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.prinora.school.R
import app.ui.binding.FormGroupBinding
import app.util.readText
import app.util.setOnDoneAction
import com.prinora.school.navigator.contract.NotificationsIconBaseNavigator
import app.di.AppContainer
import app.presenter.AddNamePresenter
import app.presenter.BasePresenter
import app.route.contracts.RouteSearchView
import app.usecase.SetUsernameUseCase

class AddNameViewImpl : BaseFragment(), RouteSearchView, TextWatcher {

    /**
     * Casts the shared binding on every access, so it only works while the binding created by
     * createBinding is still set.
     */
    private val views: FormGroupBinding
        get() = binding as FormGroupBinding

    // Current text of the name field
    private val name: String
        get() = views.etInputOne.readText()

    // Current text of the phone field
    private val phone: String
        get() = views.etInputTwo.readText()

    /**
     * Reads the mode from the fragment arguments under that key; it throws if the arguments are
     * missing or the value is not an AddNameOptions.
     */
    override fun getStats(): AddNameOptions =
        requireArguments().get("anvi_bundle_option") as AddNameOptions

    /**
     * Reuses showAddress for the caption and the shared visibility, then overrides it: the first
     * field is shown again and its keyboard action becomes Next, so focus moves on to the phone
     * field before Go.
     */
    override fun showPhone(personalInfoReason: String) {
        showAddress(personalInfoReason)
        views.etInputLayoutOne.visibility = View.VISIBLE
        views.gHiddenOne.visibility = View.VISIBLE
        views.etInputOne.imeOptions = EditorInfo.IME_ACTION_NEXT
        views.etInputTwo.imeOptions = EditorInfo.IME_ACTION_GO
        views.btNextTwo.text = getString(R.string.password_button_add_info)
    }

    override fun showAddress(personalInfoReason: String) {
        views.etInputLayoutOne.visibility = View.GONE
        views.gHiddenOne.visibility = View.VISIBLE
        views.etInputTwo.imeOptions = EditorInfo.IME_ACTION_GO
        views.btNextTwo.text = getString(R.string.password_button_add_phone)
        views.tvCaption.text = personalInfoReason
    }

    /**
     * Shows only the first field and hides the gHiddenOne group, so Go on the first field's
     * keyboard is the submit action.
     */
    override fun showSearching() {
        views.etInputLayoutOne.visibility = View.VISIBLE
        views.gHiddenOne.visibility = View.GONE
        views.etInputOne.imeOptions = EditorInfo.IME_ACTION_GO
        views.btNextTwo.text = getString(R.string.password_button_add_name)
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FormGroupBinding {
        return FormGroupBinding.inflate(inflater, parent, false)
    }

    /**
     * The use case is injected before the presenter receives it, so it is fully set up by the time
     * saveUser runs.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        val container = AppContainer.getInstance()

        val navigator = activity as NotificationsIconBaseNavigator

        val controller = container.provideUserController2()
        val setUsernameUseCase = SetUsernameUseCase(controller)
        container.injectDependencies(setUsernameUseCase)

        return AddNamePresenter(
            view = this,
            navigator = navigator,
            setUsernameUseCase = setUsernameUseCase,
            getUserUseCase = container.provideGetUserUseCase(),
            havePendingNotifications = container.provideHavePendingNotificationsUseCase(),
            refreshLastNotificationsUseCase = container.provideRouteRepository(),
            appExecutor = container.provideAppExecutor2(),
        )
    }

    /**
     * The button and both keyboard actions call saveUser with values read at that moment, so all
     * three submit identical input.
     */
    override fun setupListeners() {
        views.btNextTwo.setClickAction {
            getPresenter<AddNamePresenter>().saveUser(name, phone)
        }

        // Both fields also submit from their editor action
        views.etInputOne.setOnDoneAction {
            getPresenter<AddNamePresenter>().saveUser(name, phone)
        }

        views.etInputTwo.setOnDoneAction {
            getPresenter<AddNamePresenter>().saveUser(name, phone)
        }

        views.etInputOne.addTextWatcher(this)
        views.etInputTwo.addTextWatcher(this)
    }

    override fun getScreenName(): String {
        return "AddNameView"
    }

    override fun showShadow() {
        views.ivSquareLogo.visibility = View.VISIBLE
    }

    /**
     * Only this callback of the three TextWatcher methods does work; each edit in either field
     * re-checks whether the button should be enabled.
     */
    override fun afterTextChanged(s: Editable?) {
        updateButtonState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    /**
     * Clears the field first, so a null name leaves it empty instead of keeping old text, then
     * re-checks the button against the new value.
     */
    override fun showHint(name: String?) {
        views.etInputOne.setText("")
        name?.let { views.etInputOne.append(it) }
        updateButtonState()
    }

    override fun showResult(title: String) {
        views.tvTitle.text = title
    }

    /**
     * Does not call updateButtonState itself, so the button only follows this change through the
     * text watcher added in setupListeners.
     */
    override fun showSuggestion(phone: String) {
        views.etInputTwo.setText("")
        views.etInputTwo.append(phone)
    }

    /**
     * Needs the presenter to exist, because validity is decided by isValidInput rather than in
     * this view.
     */
    fun updateButtonState() {
        views.btNextTwo.isEnabled = getPresenter<AddNamePresenter>().isValidInput(name, phone)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

}

/**
 * The three modes a caller can place in the arguments for getStats to read back.
 */
enum class AddNameOptions { NAME_AND_PHONE, NAME, PHONE }
