/*
 * Every line goes to the crash-report log as priority/tag: message, so priority 6, tag Map and
 * message failed give 6/Map: failed.
 */
package app.resources.util.logging

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prinora.school.WolaSchoolApplication

/**
 * Writes a log line to the crash reports, and to logcat while debugging is enabled.
 */
fun logMessage(crashlytics: FirebaseCrashlytics, priority: Int, tag: String, message: String) {
    crashlytics.log("$priority/$tag: $message")
    if (WolaSchoolApplication.debugEnabled) Log.println(priority, tag, message)
}
