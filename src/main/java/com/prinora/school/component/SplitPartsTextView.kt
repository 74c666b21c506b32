/*
 * Shows two text parts on one line and moves them onto two lines when one line is too narrow.
 * setParts stores the parts and sets "first + separator + second". onLayout measures that text
 * against the view width. If it would be ellipsized, onLayout swaps in a newline-joined version
 * and clears the stored parts, so the split happens only once per setParts. It then registers a
 * pre-draw listener that cancels the next draw and requests a new layout for the two-line text.
 * buildStyledText separately builds a bold-prefixed string from the shared bold typeface.
 */
package com.prinora.school.component

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.dialog.TypefaceCache
import app.dialog.TypefaceSpan
import com.prinora.school.R
import java.lang.ref.WeakReference

class SplitPartsTextView(
        context: Context, attrs: AttributeSet?
) : AppCompatTextView(context, attrs), ViewTreeObserver.OnPreDrawListener {
    /**
     * The parts are non-null only between setParts and the split; onLayout treats a null firstPart
     * as "nothing to check".
     */
    private var firstPart: CharSequence? = null
    private var secondPart: CharSequence? = null
    /**
     * Stays true from the split until onPreDraw consumes it, which also blocks a second split in
     * the meantime.
     */
    private var relayoutPending = false
    private var boldTypeface: Typeface? = null

    init {
        // Reuses a font shared through a weak reference across instances, and reloads it only when
        // the cache is empty or has been collected.
        boldTypeface = TypefaceCache.cachedTypeface.get()
        if (boldTypeface == null) {
            boldTypeface = ResourcesCompat.getFont(context, R.font.avenir_bold)
            TypefaceCache.cachedTypeface = WeakReference(boldTypeface)
        }
    }

    /**
     * Splits the text views into 2 lines if needed, put them together in 1 line
     * otherwise.
     */
    fun setParts(
            firstPart: CharSequence, secondPart: CharSequence, separator: CharSequence = " "
    ) {
        this.firstPart = firstPart
        this.secondPart = secondPart
        val spannable = SpannableStringBuilder(firstPart).append(separator).append(secondPart);
        super.setText(spannable)
    }

    /**
     * Example: prefix "Bus" and suffix "7" give "Bus 7", with start = 4, so the span covers "Bus "
     * and "7" stays plain. The result is returned without being set on the view.
     */
    fun buildStyledText(prefix: String, suffix: String): CharSequence {
        val spannable = SpannableStringBuilder(prefix)
                .append(' ')
        val start = spannable.length
        spannable.append(suffix)
        // Falls back to a plain bold style span when the font could not be loaded.
        if (boldTypeface == null) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            spannable.setSpan(TypefaceSpan(boldTypeface!!), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val firstPart = this.firstPart
        val secondPart = this.secondPart
        if (firstPart != null) {
            val text = text
            // Ellipsizing to the full layout width (right - left) yields different text only when
            // the one-line text does not fit.
            val ellipsis = TextUtils.ellipsize(text, paint, (right - left).toFloat(), TextUtils.TruncateAt.MIDDLE)
            if (ellipsis != text && !relayoutPending) {
                /* Separate in 2 lines */
                super.setText(SpannableStringBuilder(firstPart).append('\n').append(secondPart))
                this.firstPart = null
                this.secondPart = null
                /* Skip the next draw and lay out again with the two lines */
                viewTreeObserver.addOnPreDrawListener(this)
                relayoutPending = true
            }
        }
    }

    override fun onPreDraw(): Boolean {
        // Returning false cancels the current draw. The listener is removed first so it acts only
        // once, and requestLayout measures the two-line text.
        return if (relayoutPending) {
            viewTreeObserver.removeOnPreDrawListener(this)
            relayoutPending = false
            requestLayout()
            false
        } else {
            super.onPreDraw()
        }
    }
}
