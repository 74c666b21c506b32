/*
 * Logging and analytics contract: it has levelled log calls, a remote error log, event, exception
 * and screen tracking, and user identity and property updates.
 */
package app.core2

import app.model.student.Person

interface AnalyticsEvents {
    fun logDebug(tag: String, message: String)
    fun logWarning(tag: String, message: String)
    fun logError(tag: String, message: String)
    fun logErrorRemote(tag: String, message: String)
    fun logSilently(tag: String, message: String)
    fun trackEvent(event: String)
    fun trackException(exception: Throwable)
    fun onAccountChange(userId: String)
    fun trackScreen(screenName: String)
    /**
     * Any of the three properties may be passed as null.
     */
    fun setUserProperties(name: String?, email: String?, role: Person.Role?)

    /**
     * The companion object is named keys, so its constants can be read as
     * AnalyticsEvents.splashStartKey or AnalyticsEvents.keys.splashStartKey.
     */
    companion object keys {
        val splashStartKey: String = "DEV_START_APP_SPLASH"
        val firebaseUidLostKey: String = "DEV_FIREBASE_UID_LOST"
    }

}
