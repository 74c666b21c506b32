/*
 * Tracks network availability through a NetworkMonitor taken from the injector and reacts to
 * connectivity broadcasts. register stores the context, listener and view, and registers with the
 * system at most once. Each broadcast, or each direct call to refreshStatus, compares the new
 * availability with the last known one. It animates the view in or out only when the state
 * changed, sets the view's visibility, and passes both the state and the change flag to the
 * listener. unregister drops the listener but keeps the view and context.
 */
package app.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.view.animation.AnimationUtils
import app.net.NetworkMonitor
import app.di.AppContainer
import com.prinora.school.R

/**
 * [BroadcastReceiver] that provide functionality to check status of network
 */
class NetworkStatusReceiver(injector: AppContainer) : BroadcastReceiver() {

    /**
     * Access to network-availability data
     */
    private val networkStatus: NetworkMonitor = injector.createSecurePrefs()
    private var context: Context? = null
    private var listener: StatusListener? = null
    /**
     * This is read when the receiver is built, so the first refresh reports a change only if
     * availability differs from that moment.
     */
    var connected: Boolean = networkStatus.isNetworkAvailable
        private set
    private var view: View? = null
    var registered = false
        private set

    /**
     * update [view] with network availability status and return its value
     * @return current network availability
     */
    fun refreshStatus(): Boolean {
        val isNowConnected = networkStatus.isNetworkAvailable
        // Example: connected was true and is now false, so changed is true, the view animates in
        // and becomes visible; a later refresh that is still false gives changed false, and the
        // view is shown without animating.
        val somethingChanged = isNowConnected != connected
        connected = isNowConnected

        view?.let { view ->
            if (isNowConnected) {
                if (somethingChanged) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.no_internet_out))
                }
                view.visibility = View.GONE
            } else {
                if (somethingChanged) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.no_internet_in))
                }
                view.visibility = View.VISIBLE
            }
        }

        // The listener is told on every refresh, not only on changes.
        listener?.onStatusChanged(isNowConnected, somethingChanged)
        return isNowConnected
    }

    /**
     * Register [BroadcastReceiver] in [context] to monitor existing and newly network if they are
     * available
     */
    fun register(
        context: Context,
        listener: StatusListener? = null,
        view: View? = null
    ) {
        this.context = context
        this.listener = listener
        this.view = view

        // The guard stops a second system registration, but repeated calls still replace the
        // context, listener and view.
        if (!registered) {
            registered = true
            context.registerReceiver(
                this,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    /**
     * Unregister [BroadcastReceiver] from [context] and drop the listener
     */
    fun unregister(context: Context) {
        // Calling this while not registered does nothing.
        if (registered) {
            registered = false
            context.unregisterReceiver(this)
            listener = null
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        refreshStatus()
    }

    interface StatusListener {
        fun onStatusChanged(connected: Boolean, changed: Boolean)
    }
}
