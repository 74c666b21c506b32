/*
 * Tries to open the system battery saver settings from the battery optimization helper's context,
 * and reports through the trackers when it cannot.
 */
package app.presenter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import app.di.TrackerImpl

class BatterySaverSettingsAction(
    private val presenter: MapPresenter
) : () -> Unit {

    override fun invoke() {
        val helper = presenter.batteryOptimization
        var started = false

        // Battery saving settings should only be checked on Lollipop 5.1+
        if (Build.VERSION.SDK_INT >= 22) {
            val context = helper.context
            if (context != null) {
                val intent = Intent("android.settings.BATTERY_SAVER_SETTINGS")
                try {
                    context.startActivity(intent)
                    started = true
                } catch (exception: ActivityNotFoundException) {
                    val impl = helper.tracker as TrackerImpl
                    impl.trackException(exception)

                    val impl2 = helper.tracker as TrackerImpl
                    impl2.logErrorRemote("BatteryOptimization", "No battery saver settings activity found")
                }
            }
        }

        // Reached on every path that did not start the activity; it only logs a remote error and
        // then returns.
        if (!started) {
            val impl = presenter.tracker as TrackerImpl
            impl.logErrorRemote(TAG, "No battery save activity, entering infinite loop to force user interaction")
        }
    }

    private companion object {
        private const val TAG = "MapPresenter"
    }
}
