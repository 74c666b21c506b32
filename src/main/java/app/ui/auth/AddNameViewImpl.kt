package app.ui.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.prinora.school.R
import com.prinora.school.databinding.ViewAddNameBinding
import com.prinora.school.navigator.contract.NotificationsIconBaseNavigator
import d.c.b.e.a.e_2
import app.di.AppContainer
import app.presenter.AddNamePresenter
import app.presenter.BasePresenter
import app.route.contracts.RouteSearchView
import app.usecase.SetUsernameUseCase

/**
 * Screen that collects a name, a phone, or both. It is its own TextWatcher for both fields, so an
 * edit to either one re-checks the pair.
 */
class AddNameViewImpl : BaseFragment<ViewAddNameBinding>(), RouteSearchView, TextWatcher {

    // Current text of the name field
    private val name: String
        get() = e_2.E1(binding.tietName)

    // Current text of the phone field
    private val phone: String
        get() = e_2.E1(binding.tietPhone)

    /**
     * The fragment arguments must hold an Options under "anvi_bundle_option". Missing arguments
     * make this getter throw.
     */
    override val stats: Options
        get() = arguments!!.get("anvi_bundle_option") as Options

    override fun showPhone(personalInfoReason: String) {
        // This must run first. It hides the name field and sets the button text, and the lines
        // below then re-show the name field and replace that text.
        showAddress(personalInfoReason)
        binding.tilName.visibility = View.VISIBLE
        binding.gPhone.visibility = View.VISIBLE
        // The name field comes before the phone, so its keyboard action moves focus on instead of
        // submitting.
        binding.tietName.imeOptions = EditorInfo.IME_ACTION_NEXT
        binding.tietPhone.imeOptions = EditorInfo.IME_ACTION_GO
        binding.btnContinue.text = getString(R.string.password_button_add_info)
    }

    override fun showAddress(personalInfoReason: String) {
        binding.tilName.visibility = View.GONE
        binding.gPhone.visibility = View.VISIBLE
        binding.tietPhone.imeOptions = EditorInfo.IME_ACTION_GO
        binding.btnContinue.text = getString(R.string.password_button_add_phone)
        binding.tvPersonalInfo.text = personalInfoReason
    }

    override fun showSearching() {
        binding.tilName.visibility = View.VISIBLE
        binding.gPhone.visibility = View.GONE
        // The name is the only visible field here, so its keyboard action submits.
        binding.tietName.imeOptions = EditorInfo.IME_ACTION_GO
        binding.btnContinue.text = getString(R.string.password_button_add_name)
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewAddNameBinding {
        return ViewAddNameBinding.inflate(inflater, parent, false)
    }

    override fun createPresenter(): BasePresenter {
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
            hasRoutesUseCase = container.provideHasRoutesUseCase(),
            refreshLastNotificationUseCase = container.provideRefreshLastNotificationUseCase(),
            appExecutor = container.provideAppExecutor2(),
        )
    }

    override fun setupListeners() {
        // The button and both editor actions submit the same pair, even when one field is hidden.
        binding.btnContinue.setClickAction {
            getPresenter<AddNamePresenter>().saveUser(name, phone)
        }

        // Both fields also submit from their editor action
        e_2.s1(binding.tietName) {
            getPresenter<AddNamePresenter>().saveUser(name, phone)
        }

        e_2.s1(binding.tietPhone) {
            getPresenter<AddNamePresenter>().saveUser(name, phone)
        }

        binding.tietName.addTextWatcher(this)
        binding.tietPhone.addTextWatcher(this)
    }

    override fun getScreenName(): String {
        return "AddNameView"
    }

    override fun showShadow() {
        binding.ivShadow.visibility = View.VISIBLE
    }

    override fun afterTextChanged(s: Editable?) {
        updateButtonState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun showHint(name: String?) {
        // Clearing before appending replaces any earlier text. A null name leaves the field empty.
        binding.tietName.setText("")
        name?.let { binding.tietName.append(it) }
        updateButtonState()
    }

    override fun showResult(title: String) {
        binding.tvTitle.text = title
    }

    override fun showSuggestion(phone: String) {
        binding.tietPhone.setText("")
        binding.tietPhone.append(phone)
    }

    fun updateButtonState() {
        // The button stays disabled until the presenter accepts the current name and phone pair.
        binding.btnContinue.isEnabled = getPresenter<AddNamePresenter>().isValidInput(name, phone)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    enum class Options { NAME_AND_PHONE, NAME, PHONE }
}
