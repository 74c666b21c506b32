/*
 * Reads the current battery level, charging state, GPS state and device model into a DeviceStatus,
 * which AppComponent hands to PublishTrackingLogUseCase. Each call reads the values afresh;
 * nothing is cached.
 */
package app.data

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import app.core.subscriber.SubscriberMarker
import app.model.student.Battery
import app.model.student.DeviceStatus

class DeviceStatusProvider(val context: Context) : SubscriberMarker {

    override fun fetchDeviceStatus(): DeviceStatus {
        // Obtener el estado de la batería
        val batteryStatusIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))!!
        // A null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // subscribing, so there is nothing to unregister.
        val level = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val status = batteryStatusIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // Scales to a percentage: level 45 on scale 50 gives 0.9 × 100 = 90.
        val batteryLevel = (level / scale.toFloat() * 100).toInt()
        // A full battery counts as charging too.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL

        // Nivel de señal fijo
        val signalStrength = DeviceStatus.SignalStrength.EXCELLENT

        // Crear instancia de Battery
        val battery = Battery(batteryLevel, isCharging)

        // Obtener el estado del GPS
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // True only when the GPS provider itself is on; network location does not count.
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

        // Obtener la versión del dispositivo
        val deviceVersion: String = Build.MANUFACTURER + " " + Build.MODEL

        return DeviceStatus(signalStrength, battery, gpsEnabled, deviceVersion)
    }

}
