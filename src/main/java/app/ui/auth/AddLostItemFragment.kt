/*
 * Shows a form for a lost item's name and description, then creates or updates the item through
 * LostItemPresenter and its use cases. If the arguments carry a LostItem, the fragment is in edit
 * mode; otherwise it creates a new item. The presenter's isValidLostItem is used in two places: as
 * a text watcher that keeps the send button's enabled state current, and as a check when the
 * button is clicked. The name is read from etInputTwo and the description from etInputOne.
 */
package app.ui.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prinora.school.R
import app.di.AppContainer
import app.model.student.LostItem
import com.prinora.school.navigator.contract.AddLostItemNavigator
import app.presenter.LostItemPresenter
import app.presenter.RouteResponseCallback2
import app.presenter.ServiceCallback
import app.route.contracts.RouteView
import app.ui.binding.FormInputBinding
import app.usecase.CreateLostItemUseCase
import app.usecase.CreateLostItemUseCase.CreateLostItemRequest
import app.usecase.UpdateLostItemUseCase
import app.usecase.UpdateLostItemUseCase.UpdateLostItemRequest
import app.util.readText

class AddLostItemFragment : BaseFragment(), RouteView, TextWatcher {

    override fun getScreenName(): String = "AddLostItemView"

    /**
     * Casts the base class's binding, so it is only usable after createBinding has run.
     */
    private val views: FormInputBinding
        get() = binding as FormInputBinding

    /**
     * Null when there is no argument or it is not a LostItem, which makes a submit create a new
     * item instead of updating one.
     */
    override val route: LostItem?
        get() = arguments?.getSerializable("arg_lost_item") as? LostItem

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): FormInputBinding =
        FormInputBinding.inflate(inflater, parent, false)

    override fun createPresenter(): LostItemPresenter {
        val container = AppContainer.getInstance()
        // The hosting activity must implement AddLostItemNavigator, or this cast throws
        // ClassCastException; each use case gets its dependencies injected before it is handed
        // over.
        return LostItemPresenter(
            this,
            activity as AddLostItemNavigator,
            container.provideRouteRepository(),
            container.provideHavePendingNotificationsUseCase(),
            CreateLostItemUseCase(container.provideRouteController()).also { container.injectDependencies(it) },
            UpdateLostItemUseCase(container.provideRouteController()).also { container.injectDependencies(it) })
    }

    override fun setupListeners() {
        setClickAction(views.btNextTwo) {
            getPresenter<LostItemPresenter>().run {
                val name = views.etInputTwo.readText()
                val description = views.etInputOne.readText()

                // Repeats the check that sets the button's state, so an invalid form is still
                // caught at click time.
                if (isValidLostItem(name, description)) {
                    // The screen closes and the keyboard hides before the request starts, so
                    // nothing waits for the result here.
                    navigator.onBackPressed()
                    navigator.hideKeyboard()

                    val callback = ServiceCallback(this)

                    // An item passed in the arguments is updated, otherwise a new one is created
                    val lostItemId = view.route?.id
                    if (lostItemId != null) {
                        // Reuses the same ServiceCallback as the create path, wrapped in
                        // RouteResponseCallback2.
                        updateLostItemUseCase.run(
                            UpdateLostItemRequest(lostItemId, name, description, null),
                            RouteResponseCallback2(callback))
                    } else {
                        createLostItemUseCase.run(
                            CreateLostItemRequest(name, description),
                            callback)
                    }
                } else {
                    view.showMessage(getString(R.string.error_generic))
                }
            }
        }

        // Both fields share this fragment as their watcher, so an edit to either one re-checks the
        // button.
        addTextWatcher(views.etInputOne, this)
        addTextWatcher(views.etInputTwo, this)
    }

    override fun onBindViews(view: View) {
        // Sets the button's state before the user types anything.
        updateSendButton()
    }

    override fun showRoute(lostItem: LostItem) {
        // Clearing and then appending replaces any earlier text, and each change fires
        // afterTextChanged, which refreshes the button.
        views.etInputTwo.run {
            setText("")
            append(lostItem.name)
        }

        views.etInputOne.run {
            setText("")
            append(lostItem.description)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        updateSendButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    fun updateSendButton() {
        views.btNextTwo.let { btn ->
            getPresenter<LostItemPresenter>().run {
                btn.isEnabled = isValidLostItem(
                    views.etInputTwo.readText(),
                    views.etInputOne.readText())
            }
        }
    }
}
