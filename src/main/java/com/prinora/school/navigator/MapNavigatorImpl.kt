/*
 * Hosts the map screen as a single-fragment activity and carries out the map's requests: security
 * checks, other screens, system settings and runtime location permissions. Going online or offline
 * takes two steps. requestOnlineStatusChange starts the security check for a result with request
 * code 0 (online) or 1 (offline), onActivityResult stores a successful code in
 * pendingSecurityCheck, and onPostResume passes it once to the map presenter. Permission requests
 * store the caller's listener and use request code 1001. onRequestPermissionsResult then either
 * calls that listener or reports the denial through the permission helper's foreground or
 * background callback.
 */
package com.prinora.school.navigator

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.di.AppContainer
import app.helper.PermissionHelper
import com.prinora.school.navigator.contract.MapNavigator
import com.prinora.school.navigator.contract.PermissionResultCallback
import app.presenter.MapPresenter
import app.ui.auth.MapViewFragment
import com.prinora.school.R

class MapNavigatorImpl : BaseNavigatorImpl(), MapNavigator {

    /** Result of the online/offline security check, handled once the activity resumes. Reset to null after use. */
    private var pendingSecurityCheck: Int? = null

    /** Listener of the current permission request. */
    private var permissionListener: PermissionHelper.PermissionCallback? = null

    /**
     * Built in init from the application context and tracker; it also holds the foreground and
     * background callbacks that the map screen sets.
     */
    private val permissionHelper: PermissionHelper

    override val enabled: Boolean
        get() = true

    init {
        val container = AppContainer.getInstance()
        permissionHelper = PermissionHelper(AppContainer.appContext, container.provideTracker())
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        setContentView(R.layout.navigator_single_view)

        val fragmentManager = supportFragmentManager
        // A map fragment restored after recreation is reused, so a new root is added only when
        // none is found.
        val mapView = MapViewFragment.findMapViewFragment(fragmentManager)
        if (mapView == null) {
            setRootFragment(MapViewFragment())
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed security check leaves pendingSecurityCheck untouched, so nothing
        // changes on resume.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Security check for going online.
                0 -> pendingSecurityCheck = 0
                // Security check for going offline.
                1 -> pendingSecurityCheck = 1
                else -> tracker.logDebug("MapNavigatorImpl", "Unexpected requestCode $requestCode")
            }
        }
    }

    /**
     * onActivityResult runs before the activity resumes, so the stored result is applied here,
     * once fragments have resumed.
     */
    override fun onPostResume() {
        super.onPostResume()

        val fragmentManager = supportFragmentManager
        val mapView = MapViewFragment.findMapViewFragment(fragmentManager)

        if (mapView == null) {
            tracker.logErrorRemote("MapNavigatorImpl", "Attempting to access map view, but it is null!")
        }

        // If the map fragment is missing, the pending value is kept and is tried again on the next
        // resume.
        mapView?.let {
            when (pendingSecurityCheck) {
                // Example: the user asked to go online, the check returned OK with code 0, and the
                // presenter gets onMonitorRouteChange(true). The value is cleared first so a later
                // resume cannot apply it twice.
                0 -> {
                    // Pop off.
                    pendingSecurityCheck = null
                    (it.presenter as MapPresenter).onMonitorRouteChange(true)
                }

                1 -> {
                    // Pop off.
                    pendingSecurityCheck = null
                    (it.presenter as MapPresenter).onMonitorRouteChange(false)
                }

                else -> if (pendingSecurityCheck != null) {
                    tracker.logDebug("MapNavigatorImpl", "Unexpected pending security check value")
                }
            }
        }
    }

    override fun openFirebaseSecurityCheck() {
        val intent = Intent(this, SecurityCheckNavigatorImpl::class.java)
        intent.putExtra("security_check_firebase_uid", true)
        startActivity(intent)
    }

    override fun requestOnlineStatusChange(online: Boolean) {
        val intent = Intent(this, SecurityCheckNavigatorImpl::class.java)
        intent.putExtra("security_check_go_online_or_offline", true)
        intent.putExtra("security_check_go_is_going_online", online)
        // This mapping must match the codes that onActivityResult turns into pendingSecurityCheck.
        val requestCode = if (online) 0 else 1
        startActivityForResult(intent, requestCode)
    }

    override fun openGraphQlSecurityCheck() {
        val intent = Intent(this, SecurityCheckNavigatorImpl::class.java)
        intent.putExtra("security_check_graph_ql", true)
        startActivity(intent)
    }

    override fun openLocationSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    override fun setForegroundPermissionCallback(callback: PermissionResultCallback?) {
        permissionHelper.foregroundCallback = callback
    }

    override fun setBackgroundPermissionCallback(callback: PermissionResultCallback?) {
        permissionHelper.backgroundCallback = callback
    }

    override fun openInformation() {
        val intent = Intent(this, InformationNavigatorImpl::class.java)
        startActivity(intent)
    }

    override fun openAttendancesList() {
        val intent = Intent(this, InformationNavigatorImpl::class.java)
        intent.putExtra("ini_show_attendances_list", true)
        startActivity(intent)
    }

    override fun openNotificationsList() {
        val intent = Intent(this, InformationNavigatorImpl::class.java)
        intent.putExtra("ini_show_notifications", true)
        startActivity(intent)
    }

    override fun requestLocationPermissions(permissionListener: PermissionHelper.PermissionCallback) {
        this.permissionListener = permissionListener
        val helper = permissionHelper
        val permissionList = ArrayList<String>()
        // At most one permission is requested per call. Fine location comes first; background
        // location is asked for only once fine location is granted, and only on Android 10 and
        // above.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        // When nothing is missing, the listener is called right away and no permission dialog or
        // result callback follows.
        if (permissionList.size > 0) {
            val permissions = permissionList.toTypedArray()
            helper.tracker.logDebug("PermissionHelper", "Requesting mandatory permission check for ${permissions[0]}")
            // Uses the mandatory request code, so the result goes through the 1001 branch of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissions, 1001)
        } else {
            permissionListener.onPermissionsGranted()
        }
    }

    override fun requestMandatoryPermissions(permissionListener: PermissionHelper.PermissionCallback) {
        this.permissionListener = permissionListener
        val helper = permissionHelper
        val permissionList = ArrayList<String>()
        // Collects every mandatory permission not yet granted and requests them in one batch; the
        // log names only the first.
        for (permission in helper.mandatoryPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission)
            }
        }
        if (permissionList.size > 0) {
            val permissions = permissionList.toTypedArray()
            helper.tracker.logDebug("PermissionHelper", "Requesting mandatory permission check for ${permissions[0]}")
            ActivityCompat.requestPermissions(this, permissions, 1001)
        } else {
            permissionListener.onPermissionsGranted()
        }
    }

    /**
     * Example: fine location denied gives NO_PERMISSIONS whatever the background state; fine
     * granted without background on Android 10+ gives ONLY_FOREGROUND; fine granted below Android
     * 10 gives ALL_PERMISSIONS.
     */
    override fun checkPermissionLevel(): PermissionHelper.PermissionLevel {
        val context = permissionHelper.context
        var level = PermissionHelper.PermissionLevel.ALL_PERMISSIONS
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED
            ) {
                level = PermissionHelper.PermissionLevel.ONLY_FOREGROUND
            }
        } else {
            level = PermissionHelper.PermissionLevel.NO_PERMISSIONS
        }
        return level
    }

    override fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The package URI points the settings screen at this app's own details page.
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    override fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            permissionHelper.context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Single optional permission.
            1002 -> {
                // Counts as granted only when there is exactly one result and it is a grant.
                val granted = grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (granted) {
                    val listener = permissionListener
                    listener?.onResult(permissions[0])
                        ?: tracker.logErrorRemote("MapNavigatorImpl", "No permission request listener for ${permissions[0]}!")
                } else {
                    val helper = permissionHelper
                    val permission = permissions[0]
                    // After a denial, a false rationale means the system will not prompt again, so
                    // the foreground callback gets "never ask again". Otherwise the helper is told
                    // it may ask again for that permission.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        helper.dispatchResult(helper.foregroundCallback, "never ask again", null)
                    } else {
                        helper.dispatchResult(null, "ask again", permission)
                    }
                }
            }

            // Mandatory permissions.
            1001 -> {
                // Becomes false at the first denied result. An empty grantResults (an interrupted
                // request) is not a grant.
                var granted = grantResults.isNotEmpty()
                // The loop stops at the first denied result; the result stays true only if every
                // entry is a grant.
                for (grantResult in grantResults) {
                    if (!granted) break
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false
                    }
                }

                if (!granted) {
                    val helper = permissionHelper
                    var neverAskAgain = false
                    var index = 0
                    // Scans the helper's required permissions, not just those in this request, and
                    // stops at the first one that is both denied and has no rationale.
                    while (!neverAskAgain && index < helper.requiredPermissions().size) {
                        if (!shouldShowRequestPermissionRationale(helper.requiredPermissions()[index]) &&
                            ContextCompat.checkSelfPermission(this, helper.requiredPermissions()[index]) != PackageManager.PERMISSION_GRANTED
                        ) {
                            neverAskAgain = true
                        }
                        index++
                    }
                    // Example: fine location permanently denied sends "never ask again" to the
                    // foreground callback; a plain denial sends "ask mandatory again" to the
                    // background callback.
                    if (neverAskAgain) {
                        helper.dispatchResult(helper.foregroundCallback, "never ask again", null)
                    } else {
                        helper.dispatchResult(helper.backgroundCallback, "ask mandatory again", null)
                    }
                } else {
                    // The listener stays stored after this call and is replaced only by the next
                    // request.
                    permissionListener?.onPermissionsGranted()
                        ?: tracker.logErrorRemote("MapNavigatorImpl", "No permission request listener for mandatory permissions!")
                }
            }
        }
    }
}
