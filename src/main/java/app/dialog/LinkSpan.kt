/*
 * Provides a base for link spans drawn without underline, plus a helper that formats a string
 * resource around a clickable word. The helper sets the app's regular font over the whole text and
 * makes only that word an ActionLinkSpan.
 */
package app.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import com.prinora.school.R
import com.prinora.school.helper.LifecycleActiveQueue

abstract class LinkSpan : ClickableSpan() {
  override fun updateDrawState(ds: TextPaint) {
    super.updateDrawState(ds)
    ds.isUnderlineText = false
  }

  companion object {
    fun buildLinkText(context: Context,
                      @StringRes formatStringId: Int,
                      clickableString: String,
                      lifecycleActiveQueue: LifecycleActiveQueue,
                      action: () -> Unit)
      : CharSequence
    {
      val resources = context.resources
      val format = resources.getString(formatStringId)
      // Offsets come from the raw format, so they are right only when %s is the first placeholder:
      // for "Read %s now" and "terms", start 5 and end 10 cover "terms" in "Read terms now".
      val start = format.indexOf("%s")
      val end = start + clickableString.length
      val result = SpannableString(resources.getString(formatStringId, clickableString))
      val linkSpan = ActionLinkSpan(lifecycleActiveQueue, action)
      val font = ResourcesCompat.getFont(context, R.font.avenir_regular)!!
      result.setSpan(TypefaceSpan(font), 0, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      result.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      return result
    }
  }
}
