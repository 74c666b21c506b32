/*
 * Serves as application-wide activity lifecycle callbacks. Only start and stop events matter, and
 * each one moves a single shared counter. Listeners are called in the order they were added.
 */
package app.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells whether the app is in front: it counts the started activities and tells its listeners when the app moves to
 * the background (the last one stops) and back to the foreground (the first one starts).
 */
class Foreground : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    /**
     * There is no removal, so an added listener stays for the life of this object.
     */
    private val listeners = mutableListOf<Listener>()
    private var started = 0

    val isForeground: Boolean
        get() = started > 0

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        // The old value is compared, so only the step from 0 to 1 notifies. When one activity
        // opens another, the new one starts before the old one stops, so the count never passes
        // through zero.
        if (started++ == 0) listeners.forEach { it.onForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) listeners.forEach { it.onBackground() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        var instance: Foreground? = null
    }
}
