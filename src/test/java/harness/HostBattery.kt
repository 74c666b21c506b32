/*
 * Gives Robolectric's app the battery state that Android code reads. install posts a discharging
 * battery at 80 percent as a sticky intent, and powerSave changes the shadowed PowerManager before
 * announcing the change.
 */
package harness

import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone's battery, which Robolectric lacks: Android keeps a sticky ACTION_BATTERY_CHANGED that apps read. */
object HostBattery {
    /**
     * The intent is sticky, so it stays after sending and a later registerReceiver with a null
     * receiver returns it; level 80 over scale 100 reads as 80 percent.
     */
    @Suppress("DEPRECATION")
    fun install() = RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))

    /** Battery saver turned on or off: PowerManager reports it and the system tells the registered receivers. */
    fun powerSave(on: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(on)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED).addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY))
    }
}
