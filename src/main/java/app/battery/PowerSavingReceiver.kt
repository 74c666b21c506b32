/*
 * Reports a change of power saving mode to the BatteryOptimizer's listener whenever a broadcast
 * arrives.
 */
package app.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

class PowerSavingReceiver(private val monitor: BatteryOptimizer) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        monitor.tracker.logSilently("BatteryOptimization", "PowerSavingReceiver broadcast")
        // Without the monitor's powerManager only the first log runs. The intent's action is not
        // checked, and the new state comes from the current power saving mode rather than from the
        // intent.
        if ( monitor.powerManager!= null) {
            val powerManager:  PowerManager = monitor.powerManager!!
            monitor.tracker.logSilently("BatteryOptimization", "Change detected, isPowerSaveMode: " + powerManager.isPowerSaveMode)
            val state = if (powerManager.isPowerSaveMode) {
                BatteryOptimizer.BatteryState.POWER_SAVING_CHANGE_TO_ENABLED
            } else {
                BatteryOptimizer.BatteryState.POWER_SAVING_CHANGE_TO_DISABLED
            }
            if (monitor.listener != null) {
                monitor.listener!!.onStateChanged(state)
            }
        }
    }
}
