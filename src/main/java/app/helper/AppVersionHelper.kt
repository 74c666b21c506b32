package app.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.core2.AnalyticsEvents
import app.counter.Marker2
import app.dialog.CenteredDialog
import app.dialog.MapDialog
import app.model.student.StopTimes
import app.net.UserAgentProvider
import androidx.core.app.ActivityCompat
import com.prinora.school.R
import com.prinora.school.WolaSchoolApplication

class AppVersionHelper(
    context: Context,
    val sharedPreferencesHelper: Marker2,
    val tracker: AnalyticsEvents
) : UserAgentProvider(context) {

    /**
     * Extension on Context, so callers reach it through with(helper); targets this app's own
     * package. Without a store app the store's web page opens instead.
     */
    fun Context.openStore() {
        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: ActivityNotFoundException) {
            val url = "https://play.google.com/store/apps/details?id=$appPackageName"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    enum class UpdateStatus { MANDATORY, RECOMMENDED, NO_UPDATE }

    /**
     * You starting activity should call this function and provide the onContinue callback in case no
     * update is required.
     */
    fun enforceUpdate(activity: Activity, appVersion: StopTimes.TimeRange, currentVersion: Int, onContinue: () -> Unit) {
        // Only MANDATORY blocks; RECOMMENDED continues exactly like NO_UPDATE here.
        val update = getUpdateStatus(currentVersion, appVersion)

        if (update == UpdateStatus.MANDATORY) {
            WolaSchoolApplication.trackingEnabled = true
            showMandatoryUpdateDialog(activity)
        } else {
            onContinue()
        }
    }

    /**
     * Based on the current [appVersion], this function decides if the versioning update is
     * mandatory, recommended or it is not required.
     */
    fun getUpdateStatus(currentVersion: Int, appVersion: StopTimes.TimeRange): UpdateStatus {
        // Checked in order: below endMin is always mandatory; between endMin and startMin depends
        // on windowMs. E.g. endMin 10, startMin 12: version 9 is mandatory, 11 is the recommended
        // branch, 12 needs no update.
        val status = when {
            currentVersion < appVersion.endMin -> {
                tracker.logSilently("AppVersionHelperKt", "Version $currentVersion requires mandatory ${appVersion.endMin}")
                UpdateStatus.MANDATORY
            }
            currentVersion < appVersion.startMin -> {
                val windowInMs = appVersion.windowMs
                when {
                    // A recommended version with no deadline is treated as mandatory.
                    windowInMs == null -> {
                        tracker.logSilently("AppVersionHelperKt", "Recommended version ${appVersion.startMin} without max date, forcing")
                        UpdateStatus.MANDATORY
                    }
                    // daysUntil truncates and clamps past times to 0, so under 24 h left, or a
                    // passed deadline, forces the update.
                    DateHelper.daysUntil(windowInMs) < 1 -> {
                        tracker.logSilently("AppVersionHelperKt", "Recommended version ${appVersion.startMin} with zero days left, forcing")
                        UpdateStatus.MANDATORY
                    }
                    else -> {
                        tracker.logSilently("AppVersionHelperKt", "Version $currentVersion recommends ${appVersion.startMin}")
                        UpdateStatus.RECOMMENDED
                    }
                }
            }
            else -> {
                tracker.logSilently("AppVersionHelperKt", "No update required based on versioning")
                UpdateStatus.NO_UPDATE
            }
        }
        return status
    }

    /**
     * Shows a centered dialog indicating that a mandatory update is required. There's a positive
     * button to open the app store and another one to close the app.
     */
    fun showMandatoryUpdateDialog(activity: Activity) {
        val update = MandatoryUpdateListener(activity, this)

        val dialog = CenteredDialog(
            activity,
            update,
            activity.getString(R.string.map_dialog_title_update_required),
            activity.getString(R.string.map_dialog_subtitle_update_required),
            activity.getString(R.string.common_update),
            activity.getString(R.string.common_exit),
            null,
            true
        )
        // Not cancelable, so back or an outside tap can't dismiss the dialog and skip the update.
        dialog.setCancelable(false)
        dialog.show()
    }

    class MandatoryUpdateListener(
        private val activity: Activity,
        private val helper: AppVersionHelper
    ) : MapDialog.MapDialogListener {
        /**
         * Opens the store for this package, then finishes the app's activities.
         */
        override fun onPositive() {
            with(helper) { activity.openStore() }
            ActivityCompat.finishAffinity(activity)
        }

        /**
         * Declining ends the whole process with System.exit(0), not just this activity.
         */
        override fun onNegative() {
            helper.tracker.logSilently("AppVersionHelperKt", "User cancelled mandatory update, quitting")
            ActivityCompat.finishAffinity(activity)
            System.exit(0)
        }
    }
}
