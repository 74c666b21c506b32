/*
 * Reacts to server version data on the map screen. It picks the version entry for the current user
 * role, compares it with the installed build's version code through AppVersionHelper, and then
 * forces an update, offers an optional one, or does nothing. A skip counter in the user_data
 * shared preferences limits how often the optional prompt appears. Every branch also sets the
 * application-wide trackingEnabled flag.
 */
package app.presenter

import android.content.Context
import com.prinora.school.R
import com.prinora.school.WolaSchoolApplication
import com.prinora.school.navigator.BaseNavigatorImpl
import app.dialog.CenteredDialog
import app.helper.DateHelper
import app.helper.AppVersionHelper
import app.helper.OptionalUpdateListener
import app.helper.ClearRecommendedCountAction
import com.prinora.school.BuildConfig
import app.model.student.StopTimes

class CheckAppVersionAction(private val presenter: MapPresenter,
                            private val response: StopTimes) : () -> Unit {
    override operator fun invoke() {
        val appVersionHelper = presenter.appVersionHelper
        val navigator = presenter.navigator as BaseNavigatorImpl
        val appVersion = response.timesFor(presenter.userRole)
        val userOption = BuildConfig.VERSION_CODE
        // appVersionHelper must already be set on the presenter, because the !! throws when it is
        // null.
        when (appVersionHelper!!.getUpdateStatus(userOption, appVersion)) {
            AppVersionHelper.UpdateStatus.MANDATORY -> {
                WolaSchoolApplication.trackingEnabled = true
                appVersionHelper.showMandatoryUpdateDialog(navigator)
            }
            AppVersionHelper.UpdateStatus.RECOMMENDED -> {
                WolaSchoolApplication.trackingEnabled = false
                val sharedPreferences = presenter.getContext().getSharedPreferences("user_data", Context.MODE_PRIVATE)
                // A missing counter defaults to 10, so the first recommended update after a fresh
                // install shows the dialog at once.
                val updateSkipCount = sharedPreferences.getInt("user_recommended_update_cont", 10)
                if (updateSkipCount >= 10) {
                    // The message placeholder gets the day count from windowMs, or an empty string
                    // when windowMs is null.
                    val formattedReleaseDate = if (appVersion.windowMs != null) DateHelper.daysUntil(appVersion.windowMs!!).toString() else ""
                    val listener = OptionalUpdateListener(ClearRecommendedCountAction(appVersionHelper), navigator, appVersionHelper)
                    val title = navigator.getString(R.string.map_dialog_title_update_optional)
                    val message = navigator.getString(R.string.map_dialog_subtitle_update_optional, formattedReleaseDate)
                    val cancelButton = navigator.getString(R.string.common_cancel)
                    val openButton = navigator.getString(R.string.common_update)
                    val dialog = CenteredDialog(navigator, listener, title, message, openButton, cancelButton)
                    // setCancelable(false) keeps a back press or an outside tap from dismissing
                    // the prompt, so it closes only through its buttons.
                    dialog.setCancelable(false)
                    dialog.show()
                } else {
                    // Below 10 the dialog is skipped and one more skip is counted. For example, a
                    // stored 7 becomes 8 and no dialog appears.
                    appVersionHelper.sharedPreferencesHelper.getEditor("user_data").putInt("user_recommended_update_cont", updateSkipCount + 1).apply()
                }
            }
            AppVersionHelper.UpdateStatus.NO_UPDATE -> WolaSchoolApplication.trackingEnabled = false
        }
    }
}
