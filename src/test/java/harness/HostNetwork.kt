/*
 * Switches the shadowed ConnectivityManager between connected and disconnected, and data saver on
 * and off. Each change then broadcasts the matching system intent to dynamically registered
 * receivers only, as Android does. The field saved ties connected calls together: going off
 * remembers the active network so that going on can put it back.
 */
package harness

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone's connection and its data saver, as ConnectivityManager reports them, with the broadcasts the system sends. */
object HostNetwork {
    /**
     * Null until the first connected(false); after that, the last network seen as active.
     */
    private var saved: NetworkInfo? = null

    /** network off: no active network; on: the one there was. CONNECTIVITY_ACTION tells the registered receivers. */
    @Suppress("DEPRECATION")
    fun connected(on: Boolean) {
        val manager = manager()
        // If no off call came first, on leaves the manager as it is but still broadcasts. Going
        // off twice keeps the first saved network, since the active one is null by then.
        if (on) saved?.let { shadowOf(manager).setActiveNetworkInfo(it) }
        else { saved = manager.activeNetworkInfo ?: saved; shadowOf(manager).setActiveNetworkInfo(null) }
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)
            .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on).addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY))
    }

    /** Data saver: background data restricted on the (metered, mobile) network, as restrictBackgroundStatus tells. */
    fun dataSaver(on: Boolean) {
        shadowOf(manager()).setRestrictBackgroundStatus(if (on) ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
            else ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)
            .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY))
    }

    private fun manager() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
}
