/*
 * Sends logs, events, screens, user data and exceptions to Firebase Analytics and Crashlytics.
 * trackException sorts exceptions: most go straight to Crashlytics, while the listed network kinds
 * and two WolaException codes pass through reportIfEnabled, which honours the shared
 * reportNetworkErrors flag.
 */
package app.di

import android.util.Log
import app.core2.AnalyticsEvents
import app.model.student.Person
import app.resources.util.logging.logMessage
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prinora.domain.exceptions.NoConnectivityException
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.WolaSchoolApplication
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class TrackerImpl : AnalyticsEvents {

    /**
     * Read at construction, so the application instance must already be set, or the !! throws.
     */
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(WolaSchoolApplication.instance!!.applicationContext)
    private val crashReporter: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
    override fun logDebug(tag: String, message: String) {
        logMessage(crashReporter, Log.DEBUG, tag, message)
    }
    override fun logWarning(tag: String, message: String) {
        logMessage(crashReporter, Log.WARN, tag, message)
    }
    /**
     * Unlike the other log levels, errors here go only to logcat and not to Crashlytics;
     * logErrorRemote is the one that reaches the crash reporter.
     */
    override fun logError(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }
    override fun logErrorRemote(tag: String, message: String) {
        logMessage(crashReporter, Log.ERROR, tag, message)
    }
    override fun logSilently(tag: String, message: String) {
        // Intentionally does not output anything
    }
    override fun trackEvent(event: String) {
        logSilently("TrackerImpl", "Event " + event + " " + null)
        analytics.logEvent(event, null)
    }
    /**
     * The stack trace is printed first in every case. WolaException is tested before the network
     * types, so its code alone decides its path.
     */
    override fun trackException(exception: Throwable) {
        exception.printStackTrace()
        if (exception is WolaException) {
            val code  = exception.code
            // network-related error codes are only reported when enabled
            if (code != 10014 && code != 10015) {
                logMessage(crashReporter, Log.ERROR, "TrackerImpl", exception.toString())
                crashReporter.recordException(exception)
            } else {
                reportIfEnabled(exception)
            }
        } else if (exception is UnknownHostException
                || exception is ConnectException
                || exception is NoConnectivityException
                || exception is SocketException
                || exception is SocketTimeoutException) {
            reportIfEnabled(exception as Exception)
        } else {
            // Anything that is neither a WolaException nor one of the listed network exceptions is
            // always recorded, with no log message.
            crashReporter.recordException(exception)
        }
    }

    private fun reportIfEnabled(exception: Exception) {
        if (reportNetworkErrors) {
            crashReporter.recordException(exception)
        }
    }
    override fun onAccountChange(userId: String) {
        logSilently("TrackerImpl", "Login with user $userId")
        crashReporter.log("AccountChange log into $userId")
    }
    override fun trackScreen(screenName: String) {
        logSilently("TrackerImpl", "Entering $screenName")
        crashReporter.log("Screen $screenName")
        // Both custom keys are written again on every screen change, with IsDebugBuild fixed to
        // false.
        crashReporter.setCustomKey("IsDebugBuild", java.lang.Boolean.toString(false))
        crashReporter.setCustomKey("Commit", "730c7f267e48d7701efbc8b89819b4a0e06adad0")
    }
    /**
     * A missing role is stored as -1, so UserType is always overwritten, while a null or empty
     * name or email leaves any earlier key in place.
     */
    override fun setUserProperties(name: String?, email: String?, role: Person.Role?) {
        if (name != null && name.isNotEmpty()) {
            crashReporter.setCustomKey("UserName", name)
        }
        if (email != null && email.isNotEmpty()) {
            crashReporter.setCustomKey("UserEmail", email)
        }
        val code = if (role != null) role.code else -1
        crashReporter.setCustomKey("UserType", code.toString())
    }
    /**
     * The selected route and whether it runs, as custom keys of the crash reports.
     */
    fun setCrashlyticsInfo(routeId: String?, isActive: Boolean) {
        crashReporter.setCustomKey("RouteId", routeId ?: "")
        crashReporter.setCustomKey("RouteIsActive", isActive.toString())
    }

    /**
     * The flag lives in the companion, so changing it affects every TrackerImpl at once.
     */
    companion object {

        /** Whether network-related exceptions are recorded */
        var reportNetworkErrors = true
    }
}
