/*
 * Formats epoch-millisecond times as device-local "h:mma" text, then runs it through
 * normalizeAmPm, and counts whole days until a future time.
 */
package app.helper

import app.util.normalizeAmPm
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

/*
 * We use a thread-local singleton since SimpleDateFormat objects are not thread safe.
 */
object DateHelper {
    private val hourFormatter = ThreadLocal<SimpleDateFormat>()

    /**
     * A null time gives an empty string instead of formatted text.
     */
    fun getHourAmPmOrEmpty(time: Long?): String {
        return if (time == null) "" else getHourAmPm(time)
    }

    fun getHourAmPm(time: Long): String {
        var f = hourFormatter.get()
        // The first call on each thread builds the formatter and stores it, and later calls on
        // that thread reuse it.
        if (f == null) {
            f = SimpleDateFormat("h:mma", Locale.getDefault())
            // Format in the device's time zone
            f.timeZone = TimeZone.getDefault()
            hourFormatter.set(f)
        }
        // The UTC calendar only carries the instant; the formatter's device time zone decides the
        // hour shown.
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        c.timeInMillis = time
        val am = f!!.format(c.time)
        return normalizeAmPm(am)
    }

    fun daysUntil(futureTime: Long): Long {
        // Past times clamp to 0, and division truncates, so 36 hours gives 1 and 23 hours gives 0.
        val deltaMs = max(0L, futureTime - Calendar.getInstance().timeInMillis) // in ms
        val daysUntil = (deltaMs / 1000) / 60 / 60 / 24
        return daysUntil
    }

    val dateFormatter = ThreadLocal<SimpleDateFormat>()

    private val timeFormatter = ThreadLocal<SimpleDateFormat>()
}
