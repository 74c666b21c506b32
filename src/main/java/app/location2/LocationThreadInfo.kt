/*
 * Bundles a name, a HandlerThread and a LocationCallback into one immutable value.
 */
package app.location2

import android.os.HandlerThread
import com.google.android.gms.location.LocationCallback

data class LocationThreadInfo(val name: String, val thread: HandlerThread, val locationCallback: LocationCallback)
