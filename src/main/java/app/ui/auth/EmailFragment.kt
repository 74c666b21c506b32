/*
 * Drives an email entry screen where the user submits an address after ticking a policy checkbox.
 * createPresenter builds a RegisterEmailPresenter from the AppContainer, with the host activity as
 * SignInNavigator. createBinding checks the layout, onBindViews caches the views in lateinit
 * fields, and setupListeners attaches the click, checkbox, text and done handlers. Text edits and
 * checkbox changes both go through updateContinueButton, which asks the presenter whether
 * continuing is allowed. The presenter's inProgress flag is saved and restored with instance
 * state, so an email supplied by the navigator is filled in only once.
 */
package app.ui.auth

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Space
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.prinora.school.R
import com.prinora.school.component.StyledCheckBox
import com.prinora.school.navigator.contract.SignInNavigator
import app.di.AppContainer
import app.presenter.RegisterEmailPresenter
import app.route.contracts.EmailView
import app.ui.binding.NestedButtonsBinding
import app.util.readText
import app.util.setOnDoneAction

class EmailFragment : BaseFragment(),
        EmailView,
        TextWatcher {

    /**
     * The host activity must implement SignInNavigator, or this cast throws ClassCastException;
     * the container supplies the hasher, the repository passed as registerEmailUseCase and the
     * sync worker passed as resetUserOnLoginUseCase.
     */
    override fun createPresenter(): RegisterEmailPresenter {
        val schoolApp = AppContainer.getInstance()
        return RegisterEmailPresenter(view = this, navigator = activity as SignInNavigator,
                encryptionHelper = schoolApp.provideMd5Hasher(),
                registerEmailUseCase = schoolApp.provideSchoolRepository(),
                resetUserOnLoginUseCase = schoolApp.provideSyncWorker())
    }

    override fun getScreenName(): String
        = "EmailViewImpl"

    lateinit var tvContact: TextView
    lateinit var btnContinue: Button
    lateinit var btnNotRegisteredQA: Button
    lateinit var tilEmail: TextInputLayout
    lateinit var tietEmail: TextInputEditText
    lateinit var cbAcceptPrivacyPolicies: StyledCheckBox
    lateinit var btnTogglePrivacyPolicies: Button
    lateinit var btnShowPrivacyPolicies: Button

    // inflates the layout and fails on the first missing view
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = inflater.inflate(R.layout.view_email, container, false)
        // missingId is moved forward before each lookup, so the exception names exactly the first
        // absent view; for example, with btnContinue found but btnNotRegisteredQA absent, the
        // message carries the btnNotRegisteredQA resource name.
        var missingId = R.id.btnContinue
        val continueButton = view.findViewById<Button>(R.id.btnContinue)
        if (continueButton != null) {
            missingId = R.id.btnNotRegisteredQA
            val notRegisteredButton = view.findViewById<Button>(R.id.btnNotRegisteredQA)
            if (notRegisteredButton != null) {
                missingId = R.id.btnShowPrivacyPoliciesQA
                val showPoliciesButton = view.findViewById<Button>(R.id.btnShowPrivacyPoliciesQA)
                if (showPoliciesButton != null) {
                    missingId = R.id.btnTogglePrivacyPoliciesQA
                    val togglePoliciesButton = view.findViewById<Button>(R.id.btnTogglePrivacyPoliciesQA)
                    if (togglePoliciesButton != null) {
                        missingId = R.id.cbAcceptPrivacyPolicies
                        val acceptCheckBox = view.findViewById<StyledCheckBox>(R.id.cbAcceptPrivacyPolicies)
                        if (acceptCheckBox != null) {
                            missingId = R.id.sFiller
                            val filler = view.findViewById<Space>(R.id.sFiller)
                            if (filler != null) {
                                missingId = R.id.tietEmail
                                val emailInput = view.findViewById<TextInputEditText>(R.id.tietEmail)
                                if (emailInput != null) {
                                    missingId = R.id.tilEmail
                                    val emailLayout = view.findViewById<TextInputLayout>(R.id.tilEmail)
                                    if (emailLayout != null) {
                                        missingId = R.id.tvContact
                                        val contactText = view.findViewById<TextView>(R.id.tvContact)
                                        if (contactText != null) {
                                            missingId = R.id.tvTitle
                                            val titleText = view.findViewById<TextView>(R.id.tvTitle)
                                            if (titleText != null) {
                                                // The layout root must be a NestedScrollView,
                                                // otherwise this cast throws ClassCastException even
                                                // though every view was found.
                                                return NestedButtonsBinding(view as NestedScrollView,
                                                        continueButton, notRegisteredButton,
                                                        showPoliciesButton, togglePoliciesButton,
                                                        acceptCheckBox, filler, emailInput,
                                                        emailLayout, contactText, titleText)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val presenter = presenter as RegisterEmailPresenter
        if (savedInstanceState != null) {
            // inProgress is restored before the fill-in below runs, which keeps that fill-in from
            // running again after the fragment is recreated.
            presenter.inProgress = savedInstanceState.getBoolean("schools_ep_did_process_input")
        }
        //fill in the email handed over by the navigator only once
        val email = presenter.navigator.getEmail()
        // Both an email and a registration code must be present; because setEmail appends, a
        // second run would tack the address onto the text already in the field.
        if (email != null && presenter.navigator.getRegistrationCode() != null) {
            if (!presenter.inProgress) {
                presenter.inProgress = true
                presenter.view.setEmail(email)
            }
        }
    }

    /**
     * Only eight views are cached, and sFiller and tvTitle are not stored; these lateinit fields
     * must be assigned before setupListeners or any callback reads them, since reading an
     * unassigned one throws.
     */
    override fun onBindViews(view: View) {
        btnContinue = view.findViewById(R.id.btnContinue)
        btnNotRegisteredQA = view.findViewById(R.id.btnNotRegisteredQA)
        tietEmail = view.findViewById(R.id.tietEmail)
        tilEmail = view.findViewById(R.id.tilEmail)
        tvContact = view.findViewById(R.id.tvContact)
        cbAcceptPrivacyPolicies = view.findViewById(R.id.cbAcceptPrivacyPolicies)
        btnShowPrivacyPolicies = view.findViewById(R.id.btnShowPrivacyPoliciesQA)
        btnTogglePrivacyPolicies = view.findViewById(R.id.btnTogglePrivacyPoliciesQA)
    }

    override fun setupListeners() {
        setClickAction(btnContinue) {
            val presenter = presenter as RegisterEmailPresenter
            presenter.registerEmail(tietEmail.readText())
        }
        setClickAction(btnNotRegisteredQA) {
            val presenter = presenter as RegisterEmailPresenter
            presenter.navigator.showSignUpScreen()
        }
        // Changing the checkbox, whether by tapping it or through btnTogglePrivacyPolicies,
        // re-runs updateContinueButton through this listener.
        cbAcceptPrivacyPolicies.setOnCheckedChangeListener { _, _ -> updateContinueButton() }
        setClickAction(btnShowPrivacyPolicies) {
            val presenter = presenter as RegisterEmailPresenter
            presenter.navigator.showPrivacyPolicies()
        }
        setClickAction(btnTogglePrivacyPolicies) {
            cbAcceptPrivacyPolicies.toggle()
        }
        addTextWatcher(tietEmail, this)
        // The done action queues a SubmitEmailAction on the presenter's activeQueue instead of
        // calling registerEmail directly, and the text is read only when that action is invoked.
        tietEmail.setOnDoneAction {
            val presenter = presenter as RegisterEmailPresenter
            presenter.activeQueue.queueTask(SubmitEmailAction(this))
        }
    }

    /**
     * Update the button is enabled state.
     */
    fun updateContinueButton() {
        // The presenter's isContinueEnabled gets the current text and checkbox state, so both
        // listeners share one rule.
        val presenter = presenter as RegisterEmailPresenter
        //The button is available as soon as the checkbox is ticked
        //and the input is non-empty.
        btnContinue.isEnabled = presenter.isContinueEnabled(tietEmail.readText(), cbAcceptPrivacyPolicies.isChecked)
    }

    /**
     * append adds to whatever is already typed, and the registered TextWatcher then runs
     * afterTextChanged, which refreshes the button.
     */
    override fun setEmail(email: String) = tietEmail.append(email)
    override fun showEmailError(msg: String) {
        // The error stays visible until the next edit, when afterTextChanged clears both the
        // message and the enabled flag.
        tilEmail.isErrorEnabled = true
        tilEmail.error = msg
    }

    override fun setPrivacyPoliciesText(text: CharSequence) {
        cbAcceptPrivacyPolicies.text = text
        //make links clickable
        cbAcceptPrivacyPolicies.movementMethod = LinkMovementMethod.getInstance()
        //remove background color when pressing link
        cbAcceptPrivacyPolicies.highlightColor = Color.TRANSPARENT
    }

    override fun setContactText(text: CharSequence) {
        tvContact.text = text
        //make links clickable
        tvContact.movementMethod = LinkMovementMethod.getInstance()
        //remove background color when pressing link
        tvContact.highlightColor = Color.TRANSPARENT
    }

    /** TextWatcher implementation */
    override fun afterTextChanged(s: Editable?) {
        // Any edit, including one made by setEmail, wipes a previous showEmailError message before
        // the button state is recomputed.
        tilEmail.error = null
        tilEmail.isErrorEnabled = false
        //Toggle the enabled looks of the button.
        updateContinueButton()
    }

    override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
    ) { }

    override fun onTextChanged(
            s: CharSequence?,
            start: Int, before:
            Int,
            count: Int
    ) { }

    override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard is hidden through the navigator each time this view is torn down.
        presenter.navigator.hideKeyboard()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val p = presenter as RegisterEmailPresenter
        // This key must match the one read in onActivityCreated, or the once-only email fill-in
        // would run again after recreation.
        outState.putBoolean("schools_ep_did_process_input", p.inProgress)
    }

}
