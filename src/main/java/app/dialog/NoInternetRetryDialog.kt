package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.di.AppContainer
import com.prinora.school.R

/**
 * Used when we don't have access to Internet.
 * The no-internet view appears and disappears with animations.
 * The action gets retried once the Internet is available again.
 */
class NoInternetRetryDialog : ModalDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_no_internet_retry_modal

    /**
     * Logic of network receiver
     */
    private lateinit var networkReceiver: NetworkStatusReceiver

    /**
     * View that informs us about the lack of access to the Internet
     */
    private lateinit var noInternetView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overrides the style set by the parent's onCreate, which runs first.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light)
        val injector = AppContainer.getInstance()
        networkReceiver = NetworkStatusReceiver(injector = injector)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The parent inflates getLayoutId(), which here is the no-internet layout, so vNoInternet
        // must exist in it.
        return super.onCreateView(inflater, container, savedInstanceState)!!.also {
            noInternetView = it.findViewById(R.id.vNoInternet)
        }
    }

    override fun onPause() {
        super.onPause()
        val networkReceiver = networkReceiver
        // The receiver is unregistered while paused and registered again in onResume, so status
        // callbacks only arrive between the two.
        noInternetView.context.let { context ->
            networkReceiver.unregister(context)
        }
    }

    // Checking if the user has Internet again
    // If true then we will retry the functionality
    override fun onResume() {
        super.onResume()
        // The view's context is used for both register and unregister, keeping the pair on the
        // same context.
        noInternetView.context.let { context ->
            networkReceiver.register(
                context = context,
                listener = object : NetworkStatusReceiver.StatusListener {
                    override fun onStatusChanged(connected: Boolean, changed: Boolean) {
                        if (connected) {
                            // Retries through the action button on every connected report, changed
                            // or not; without a callback nothing happens, so the dialog is not
                            // dismissed automatically.
                            callback?.let { actionButton.callOnClick() }
                        }
                    }
                },
                view = noInternetView
            )
        }
        // Refreshing right away means a connection already present on resume triggers the retry
        // without waiting for a broadcast.
        networkReceiver.refreshStatus()
    }
}
