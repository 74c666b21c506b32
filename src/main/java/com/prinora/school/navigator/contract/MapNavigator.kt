/*
 * The map's activity opens security checks, the information screen and the lists, and changes
 * online status. It handles location permissions in two ways: through PermissionHelper callbacks
 * passed per request, and through PermissionResultCallback holders set separately for foreground
 * and background requests. Both setters accept null. It also answers the current permission level
 * and opens location or app settings.
 */
package com.prinora.school.navigator.contract

import app.helper.PermissionHelper

/**
 * The map screen's activity: security checks, location permissions and the information screens.
 */
interface MapNavigator : BaseNavigator {
    val enabled: Boolean
    fun openFirebaseSecurityCheck()
    fun requestOnlineStatusChange(online: Boolean)
    fun openGraphQlSecurityCheck()
    fun openLocationSettings()
    fun setForegroundPermissionCallback(callback: PermissionResultCallback?)
    fun setBackgroundPermissionCallback(callback: PermissionResultCallback?)
    fun openInformation()
    fun openAttendancesList()
    fun openNotificationsList()
    fun requestLocationPermissions(permissionListener: PermissionHelper.PermissionCallback)
    fun requestMandatoryPermissions(permissionListener: PermissionHelper.PermissionCallback)
    fun checkPermissionLevel(): PermissionHelper.PermissionLevel
    fun openAppSettings()
    fun hasLocationPermission(): Boolean
}
