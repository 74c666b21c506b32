/*
 * Holds one Typeface weakly, so it can be collected when nothing else uses it.
 */
package app.dialog

import android.graphics.Typeface
import java.lang.ref.WeakReference

object TypefaceCache {
    var cachedTypeface = WeakReference<Typeface?>(null)
}
