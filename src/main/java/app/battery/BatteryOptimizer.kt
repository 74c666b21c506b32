/*
 * Tests three device settings that can restrict background work: battery optimization not waived
 * for this app, power saving mode, and data saver on a metered network. Each active one is logged
 * and reported to listener. The context, powerManager and listener fields are assigned from
 * outside before reportBatteryState is called, and while context or powerManager is null the
 * checks that need them yield false.
 */
package app.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import app.core2.AnalyticsEvents

class BatteryOptimizer(val tracker: AnalyticsEvents) {

    var context: Context? = null
    var powerManager: PowerManager? = null
    var receiver: BroadcastReceiver? = null
    var listener: StateListener? = null

    enum class BatteryState {
        POWER_SAVING_ENABLED, POWER_SAVING_CHANGE_TO_ENABLED, POWER_SAVING_CHANGE_TO_DISABLED,
        BATTERY_OPTIMIZATION_ENABLED, DATA_SAVE_MODE_ENABLED
    }

    interface StateListener {
        fun onStateChanged(state: BatteryState)
    }

    /**
     * Each condition is tested on its own, so one call can notify the listener up to three times,
     * in the order battery optimization, power saving, data saver. With none active it does
     * nothing.
     */
    fun reportBatteryState() {
        // This is false below API 23 or while context or powerManager is null. Otherwise it is
        // true when the app is not on the battery optimization exemption list.
        val battOptEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.context != null && this.powerManager != null
                && !this.powerManager!!.isIgnoringBatteryOptimizations(this.context!!.packageName)
        if (battOptEnabled) {
            this.tracker.logSilently("BatteryOptimization", "Battery optimization is active")
            val state = BatteryState.BATTERY_OPTIMIZATION_ENABLED
            if (listener != null) {
                listener!!.onStateChanged(state)
            }
        }
        if (isPowerSaveMode) {
            this.tracker.logSilently("BatteryOptimization", "Power saving mode is active")
            val state = BatteryState.POWER_SAVING_ENABLED
            if (listener != null) {
                listener!!.onStateChanged(state)
            }
        }
        if (isDataSaverActive) {
            this.tracker.logSilently("BatteryOptimization", "Data saving mode is active")
            val state = BatteryState.DATA_SAVE_MODE_ENABLED
            if (listener != null) {
                listener!!.onStateChanged(state)
            }
        }
    }

    val isPowerSaveMode: Boolean
        get() {
            // Queries the power service through context rather than the powerManager field, so it
            // works even when that field is unset. It is false below API 21 or with no context.
            val powerSaveModeActive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null &&  (context!!.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
            return powerSaveModeActive
        }

    val isDataSaverActive: Boolean
        get() {
            val result: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null) {
                val manager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Both parts must hold, so on a metered network whose background status is
                // whitelisted or disabled this is false.
                result = manager.isActiveNetworkMetered && manager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
            } else {
                result = false
            }
            return result
        }
}
