/*
 * Shows a confirmation screen whose OK button asks the sign-in navigator to request a code for an
 * email passed in the fragment arguments. The presenter is an EmptyScreenPresenter that holds this
 * view and the host activity. createBinding checks the layout, onBindViews caches the button, and
 * setupListeners wires the button up.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.di.AppContainer
import app.presenter.EmptyScreenPresenter
import app.route.contracts.SuccessEmailView
import app.ui.binding.ButtonLabelBinding
import com.prinora.school.R
import com.prinora.school.navigator.contract.SignInNavigator

class SuccessEmailFragment : BaseFragment(),
        SuccessEmailView {

    override fun createPresenter(): EmptyScreenPresenter {
        // no dependencies are taken from the container for this screen
        AppContainer.getInstance()
        return EmptyScreenPresenter(view = this, navigator = activity as SignInNavigator)
    }

    override fun getScreenName(): String
        = "SuccessEmailViewImpl"

    lateinit var btnOk: Button

    // inflates the layout and fails on the first missing view
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.view_success_email, container, false)
        // missingId follows each lookup, so the exception names the first absent view; the root
        // must be a ConstraintLayout, or the cast throws ClassCastException.
        var missingId = R.id.btnOk
        val okButton = view.findViewById<Button>(R.id.btnOk)
        if (okButton != null) {
            missingId = R.id.tvTitle
            val title = view.findViewById<AppCompatTextView>(R.id.tvTitle)
            if (title != null) {
                return ButtonLabelBinding(view as ConstraintLayout, okButton, title)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViews(view: View) {
        btnOk = view.findViewById(R.id.btnOk)
    }

    override fun setupListeners() {
        setClickAction(btnOk) {
            val presenter = (presenter as EmptyScreenPresenter)
            // The email comes back through the view's getEmail, that is, from this fragment's
            // arguments.
            presenter.navigator.requestCodeByEmail(presenter.view.getEmail())
        }
    }

    /**
     * Arguments must hold a String under this key; null arguments throw at !!, and a missing key
     * or a non-String value fails the cast.
     */
    override fun getEmail() = arguments!!.get("schools_sev_email") as String
}
