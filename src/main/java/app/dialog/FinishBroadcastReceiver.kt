/*
 * Finishes the given activity when a broadcast names a sender other than localName, so a screen
 * ignores finish requests it sent itself.
 */
package app.dialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core2.AnalyticsEvents

class FinishBroadcastReceiver : BroadcastReceiver() {

    var tracker: AnalyticsEvents? = null
    var localName: String? = null
    var activity: Activity? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // Intents without the sender extra are ignored.
        intent?.getStringExtra("FinishBroadcastSender")?.also {
            if (it != localName) {
                tracker?.logSilently(TAG, "$localName accepts finish request from $it")
                activity?.finish()
            }
        }
    }

    companion object {
        const val TAG = "FinishBroadcastReceiver"
    }
}
