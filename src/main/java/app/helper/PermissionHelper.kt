/*
 * Supplies the location permissions to request for the running Android version and forwards
 * permission results to the callbacks a caller has set. requiredPermissions adds background
 * location only on API Q and above. dispatchResult passes a result to the given callback, or logs
 * it silently when no callback is set.
 */
package app.helper

import android.content.Context
import android.os.Build
import app.core2.AnalyticsEvents
import app.di.TrackerImpl
import com.prinora.school.navigator.contract.PermissionResultCallback

class PermissionHelper(val context: Context, val tracker: AnalyticsEvents) {

    interface PermissionCallback {
        fun onDenied()
        fun onPermissionsGranted()
        fun onResult(chosenPermission: String)
    }

    enum class PermissionLevel {
        NO_PERMISSIONS,
        ONLY_FOREGROUND,
        ALL_PERMISSIONS
    }

    private val foregroundPermissions = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION)
    private val allPermissions = arrayOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )
    /**
     * Only fine location is mandatory, even where background location is also requested.
     */
    val mandatoryPermissions: Array<String> = arrayOf(
        android.Manifest.permission.ACCESS_FINE_LOCATION
    )

    var foregroundCallback: PermissionResultCallback? = null
    var backgroundCallback: PermissionResultCallback? = null

    /**
     * The cast to TrackerImpl throws if tracker is another AnalyticsEvents implementation.
     */
    fun dispatchResult(callback: PermissionResultCallback?, reason: String, permission: String?) {
        callback?.onResult(permission) ?: run {
            (tracker as TrackerImpl).logSilently("PermissionHelper", "No permission($permission) callback for reason '$reason'")
        }
    }

    fun requiredPermissions(): Array<String> = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> allPermissions
        else -> foregroundPermissions
    }
}
