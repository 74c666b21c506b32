package harness

import android.content.Intent
import android.os.BatteryManager
import org.robolectric.RuntimeEnvironment

/** The phone's battery, which Robolectric lacks: Android keeps a sticky ACTION_BATTERY_CHANGED that apps read. */
object HostBattery {
    @Suppress("DEPRECATION")
    fun install() = RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
}
