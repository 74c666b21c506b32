/*
 * Sets the given typeface on spanned text for both drawing and measuring, so layout widths match
 * the drawn glyphs.
 */
package app.dialog

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {
  private fun update(paint: TextPaint) {
    paint.typeface = typeface
  }

  override fun updateDrawState(ds: TextPaint) {
    update(ds)
  }

  override fun updateMeasureState(paint: TextPaint) {
    update(paint)
  }
}
