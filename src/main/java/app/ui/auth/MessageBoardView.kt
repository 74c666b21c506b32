/*
 * Fragment that shows a board of messages and a composer, driven by a MessageBoardPresenter that
 * it builds itself from AppContainer use cases. Once the views are bound, the send button stays
 * enabled only while the presenter accepts the typed text. A click sends that text through the
 * presenter's publish use case. The presenter reaches back through the TripDetailView callbacks to
 * reveal the composer, scroll, clear the input or show a blocking dialog. Between onStart and
 * onStop the fragment keeps a subscription to new entries, keyed by a fixed monitor name.
 */
package app.ui.auth

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.prinora.school.R
import app.util.readText
import app.ui.binding.RecyclerFormBinding
import app.dialog.MapDialog
import app.di.AppContainer
import com.prinora.school.navigator.contract.MessageBoardNavigator
import app.parent.ui.MessageBoardAdapter
import app.presenter.BasePresenter
import app.presenter.ErrorCallback
import app.presenter.MessageBoardPresenter
import app.presenter.MonitorResponseCallback
import app.route.contracts.TripDetailView
import app.usecase.RouteSchoolUseCase
import app.usecase.RouteTimestampUseCase
import app.usecase.SendMessageUseCase

/**
 * Presents the message board list and composer.
 */
class MessageBoardView : BaseFragment(), TripDetailView, TextWatcher {

    // region Properties
    /** RecyclerView for message board. */
    private lateinit var messagesRecycler: RecyclerView
    /**
     * Created with the fragment rather than in onBindViews, so getTripDetailState hands the
     * presenter this same instance for the whole life of the fragment.
     */
    private val messagesAdapter: MessageBoardAdapter = MessageBoardAdapter()

    /** EditText for composing messages. */
    private lateinit var messageInput: TextInputEditText

    /** TextInputLayout wrapping the message input. */
    private lateinit var messageLayout: TextInputLayout

    /** TextView for displaying the warning. */
    private lateinit var warningView: TextView

    /** Button to send a message. */
    private lateinit var sendButton: Button
    /**
     * Non-null while the warning dialog built by refreshTripDetail is showing, which stops
     * repeated calls from stacking dialogs.
     */
    private var warningDialog: MapDialog? = null

    override fun createBinding(
        inflater: LayoutInflater,
        group: ViewGroup?
    ): ViewBinding =
        RecyclerFormBinding.inflate(inflater, group, false)

    /**
     * Needs the presenter to exist already, because updateSendButton at the end casts it to
     * MessageBoardPresenter.
     */
    override fun onBindViews(view: View) {
        warningView = view.findViewById(R.id.tvWarning)
        messageLayout = view.findViewById(R.id.tilMessage)
        messageInput = view.findViewById(R.id.tietMessage)
        sendButton = view.findViewById(R.id.btnSend)
        messagesRecycler = view.findViewById(R.id.rvMessages)

        messagesRecycler.adapter = messagesAdapter
        // MessageSpacingDecoration is an inner class of the adapter, so it is created from this
        // adapter instance.
        messagesRecycler.addItemDecoration(messagesAdapter.MessageSpacingDecoration())

        // Set initial button state based on existing input.
        updateSendButton()
    }

    override fun setupListeners() {
        setClickAction(sendButton) {
            // Throws ClassCastException if createPresenter ever returns a different presenter
            // type.
            val mbp = presenter as MessageBoardPresenter
            val messageText = messageInput.readText()
            val isValid: Boolean = mbp.isValidMessage(messageText)

            // Valid text hides the keyboard and shows loading before the send starts, so the
            // loading state is visible while the request runs.
            if (isValid) {
                mbp.navigator.hideKeyboard()
                mbp.view.showLoading()
                // The result is delivered to a MonitorResponseCallback wrapping the presenter, so
                // success and failure handling live there.
                mbp.publishMessagesUseCase.run(
                    SendMessageUseCase.SendMessageRequestValues(messageText),
                    MonitorResponseCallback(mbp)
                )
            } else {
                // Invalid text is never sent; the user sees the generic error string instead.
                val errorMessage: String = mbp.getString(R.string.error_generic)

                mbp.view.showMessage(errorMessage)
            }
        }

        // Update the send button when the message input changes.
        addTextWatcher(messageInput, this)
    }

    override fun afterTextChanged(editable: Editable?) {
        // Enable or disable the send button based on message validity.
        updateSendButton()
    }

    override fun beforeTextChanged(userMessage: CharSequence?, start: Int, count: Int, after: Int) {
        // No action needed.
    }

    override fun onTextChanged(
        userMessage: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // No action needed.
    }

    /**
     * Builds every use case from the AppContainer singleton. The host activity must implement
     * MessageBoardNavigator: when detached it throws NullPointerException, and otherwise a wrong
     * type throws ClassCastException.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        val appContainer = AppContainer.getInstance()
        val navigator = (activity ?: throw NullPointerException(
            "null cannot be cast to non-null type com.prinora.school.navigator.contract.MessageBoardNavigator"
        )) as MessageBoardNavigator
        val refreshNotificationUseCase = appContainer.provideRouteRepository()
        val havePendingNotificationsUseCase = appContainer.provideHavePendingNotificationsUseCase()
        val firebaseController = appContainer.provideSchoolController()
        val routeController = appContainer.provideRouteController2()
        val observeRouteUseCase = RouteSchoolUseCase(firebaseController, routeController)
        // The constructed use case receives its injected dependencies before the presenter gets
        // it.
        appContainer.injectDependencies(observeRouteUseCase)
        val sendMessageUseCase = SendMessageUseCase(
            appContainer.provideSchoolController(),
            appContainer.provideRouteController2(),
            appContainer.provideUserController2(),
            appContainer.provideSharedPreferencesHelper2()
        )
        // Same injection step for the send use case, which is built from the school, route, user
        // and shared-preferences helpers.
        appContainer.injectDependencies(sendMessageUseCase)

        val subscribeNewEntriesUseCase = appContainer.provideSubscribeMessagesUseCase()
        val updateRouteStampUseCase = RouteTimestampUseCase(
            appContainer.provideRouteController2(),
            appContainer.provideSharedPreferencesHelper2()
        )
        // The executor is set on the property after construction, not passed to the constructor.
        updateRouteStampUseCase.appExecutor = appContainer.provideAppExecutor2()
        val presenter = MessageBoardPresenter(
            view = this,
            navigator = navigator,
            refreshLastNotificationsUseCase = refreshNotificationUseCase,
            havePendingNotifications = havePendingNotificationsUseCase,
            getAllBoardMessages = observeRouteUseCase,
            publishMessagesUseCase = sendMessageUseCase,
            subscribeNewEntriesUseCase = subscribeNewEntriesUseCase,
            setLastSeenBoardMessagesUseCase = updateRouteStampUseCase
        )

        return presenter
    }

    /**
     * Enables the send button only when the message input is valid.
     */
    fun updateSendButton() {
        val mbp = presenter as MessageBoardPresenter

        // Runs after every edit, so clearing the text or typing into it toggles the button at
        // once.
        sendButton.isEnabled =
            mbp.isValidMessage(messageInput.readText())
    }

    override fun getTripDetailState(): MessageBoardAdapter = messagesAdapter

    /**
     * Reveals the warning, the input layout and the send button together.
     */
    override fun showTripDetailLoading() {
        warningView.visibility = View.VISIBLE
        messageLayout.visibility = View.VISIBLE
        sendButton.visibility = View.VISIBLE
    }

    override fun hideTripDetailLoading() {
        // Jumps to the newest message at the end of the list; with 12 items it scrolls to position
        // 11.
        messagesRecycler.scrollToPosition(messagesAdapter.itemCount - 1)
    }

    override fun refreshTripDetail() {
        // Guard so that only one dialog exists at a time.
        if (warningDialog == null) {
            // Throws if the fragment is not attached to a context.
            val context = context!!
            warningDialog = MapDialog(context).apply {
                title = this@MessageBoardView.getString(R.string.error_firebase_null_uid)
                // Not cancelable, so the OK button is the only way out, and it closes the screen.
                setCancelable(false)
                positiveButtonText = this@MessageBoardView.getString(R.string.common_ok)
                listener = object : MapDialog.MapDialogListener {
                    override fun onNegative() = Unit

                    override fun onPositive() {
                        // The field is cleared before closing, so a later call can build a fresh
                        // dialog.
                        warningDialog = null
                        (presenter as MessageBoardPresenter).navigator.closeScreen()
                    }
                }
                show()
            }
        }
    }

    /**
     * setText also fires the TextWatcher, so the send button is re-evaluated after clearing.
     */
    override fun closeTripDetail() {
        // Clears the message input.
        messageInput.setText("")
    }

    override fun getScreenName(): String = "MessageBoardView"

    override fun onStart() {
        super.onStart()
        val mbp = presenter as MessageBoardPresenter
        val subscribeNewEntriesUseCase = mbp.subscribeNewEntriesUseCase
        // The same key is used in onStart and onStop so that the stop call turns off the
        // subscription that the start call turned on.
        val monitor: String = "MessageBoardPresenter"
        subscribeNewEntriesUseCase.subscribe(monitor, true, ErrorCallback(mbp))
    }

    override fun onStop() {
        super.onStop()
        val mbp = presenter as MessageBoardPresenter
        val subscribeNewEntriesUseCase = mbp.subscribeNewEntriesUseCase
        val monitor: String = "MessageBoardPresenter"
        // Passing false turns the subscription off; no error callback is given for this direction.
        subscribeNewEntriesUseCase.subscribe(monitor, false)
    }
}
