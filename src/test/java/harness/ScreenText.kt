/*
 * Turns the shown UI into indented text lines and drives it by name. describe walks the activity's
 * window and each showing dialog, then adds a toast only the first time it is seen, every posted
 * notification and a note from snapshot. tap and type search the visible views under the given
 * roots, matching a view's resource id name, text, hint or content description without regard to
 * case. The only state is lastToast, shared between describe calls, and the PNG path.
 */
package harness

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What the screen shows, as text (and a PNG with native graphics); finding views to tap or type into. */
class ScreenText {
    /**
     * Compared by identity, so a toast is reported once even if describe runs again while it is
     * still the latest.
     */
    private var lastToast: Toast? = null
    /**
     * Relative to the working directory; each snapshot overwrites it.
     */
    private val png = File("target/screen.png")

    /**
     * getShownDialogs can still hold dismissed dialogs; only those still showing are kept.
     */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    fun describe(activity: Activity): String {
        val out = StringBuilder()
        walk(activity.window.decorView, "  ", out)
        for (dialog in dialogs()) {
            out.append("-- dialog (${dialog.javaClass.simpleName})\n")
            walk(dialog.window!!.decorView, "  ", out)
        }
        val toast = ShadowToast.getLatestToast()
        // Example: the same toast seen by two describe calls is listed by the first only, while a
        // new toast object is listed even if its text is the same.
        if (toast != null && toast !== lastToast) out.append("-- toast: ${ShadowToast.getTextOfLatestToast()}\n")
        lastToast = toast
        for (n in shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications) {
            // Title and text, with a missing one dropped, joined as "Title: Text".
            val words = listOfNotNull(n.extras.getCharSequence(Notification.EXTRA_TITLE), n.extras.getCharSequence(Notification.EXTRA_TEXT))
            out.append("-- notification (${n.channelId}): ${words.joinToString(": ")}\n")
        }
        out.append(snapshot(activity)).append('\n')
        return out.toString()
    }

    private fun walk(v: View, indent: String, out: StringBuilder) {
        // Skips GONE and INVISIBLE views together with their whole subtree.
        if (v.visibility != View.VISIBLE) return
        // Order matters: EditText and every button are TextViews, and RadioButton and Switch are
        // Buttons, so the narrower checks come first; e.g. a checked Switch with id wifi gives
        // "[switch id=wifi] (on) Wi-Fi".
        val line = when (v) {
            is EditText -> "[edit${id(v)}${v.hint?.let { " hint=\"$it\"" } ?: ""}] \"${v.text}\""
            is CompoundButton -> "[${kind(v)}${id(v)}] ${if (v.isChecked) "(on)" else "(off)"} ${v.text}"
            is Button -> "[button${id(v)}] ${v.text}"
            is TextView -> if (v.text.isNullOrEmpty()) null else "[text${id(v)}${if (v.isClickable) " tap" else ""}] ${v.text}"
            is ImageView -> if (v.isClickable || v.contentDescription != null) "[image${id(v)}] ${v.contentDescription ?: ""}" else null
            is RecyclerView, is AdapterView<*> -> "[list${id(v)}] ${(v as ViewGroup).childCount} rows shown"
            else -> if (v.isClickable && v.id != View.NO_ID && v !is ViewGroup) "[view${id(v)} tap]" else null
        }
        // Line breaks in the text become spaces so each view stays on one line; a disabled view
        // gets a suffix.
        if (line != null) out.append(indent).append(line.replace('\n', ' ')).append(if (v.isEnabled) "" else " (disabled)").append('\n')
        if (v !is ViewGroup) return
        // Children of lists become rows numbered from 1 with a deeper indent; other groups add no
        // indent, so nesting shows only for lists.
        val list = v is RecyclerView || v is AdapterView<*>
        for (i in 0 until v.childCount) {
            if (list) out.append(indent).append("  - row ${i + 1}\n")
            walk(v.getChildAt(i), if (list) "$indent    " else indent, out)
        }
    }

    private fun kind(v: CompoundButton) = when (v) {
        is Switch, is SwitchCompat -> "switch"
        is RadioButton -> "radio"
        else -> "checkbox"
    }

    /**
     * A resource id has a nonzero package byte in its top 8 bits; ids from View.generateViewId do
     * not, and have no name. A lookup that fails gives null instead of throwing.
     */
    private fun idName(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 == 0) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun id(v: View) = idName(v)?.let { " id=$it" } ?: ""

    /**
     * Depth first with the parent before its children, so in tap an earlier match is an outer or
     * earlier view.
     */
    private fun visible(root: View): List<View> {
        if (root.visibility != View.VISIBLE) return emptyList()
        if (root !is ViewGroup) return listOf(root)
        return listOf(root) + (0 until root.childCount).flatMap { visible(root.getChildAt(it)) }
    }

    /**
     * Every searchable word of a view: id name, text, hint and content description, with empty
     * ones left out.
     */
    private fun words(v: View): List<String> = listOfNotNull(idName(v), (v as? TextView)?.text?.toString(),
        (v as? TextView)?.hint?.toString(), v.contentDescription?.toString()).filter { it.isNotEmpty() }

    fun tap(roots: List<View>, what: String) {
        val views = roots.flatMap(::visible)
        val exact = views.firstOrNull { v -> words(v).any { it.equals(what, ignoreCase = true) } }
        val link = if (exact != null) null else links(views).firstOrNull { it.words.contains(what, ignoreCase = true) }
        if (link != null) return touch(link)
        val view = exact
            ?: views.firstOrNull { v -> words(v).any { it.contains(what, ignoreCase = true) } }
            ?: error("nothing shown matches \"$what\"")
        // Climbs from the match to the first clickable ancestor, as a tap on a label inside a
        // clickable row would; a disabled view on the way stops it with an error.
        var t: View? = view
        while (t != null) {
            val parent = t.parent
            if (!t.isEnabled) error("\"$what\" is disabled")
            if (t.isClickable) { t.performClick(); return }
            // A row of an AdapterView takes an item click from the list, with the row's position
            // and id.
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(t)
                parent.performItemClick(t, position, parent.getItemIdAtPosition(position))
                return
            }
            t = parent as? View
        }
        // Reached only when no view up to the root is clickable.
        view.performClick()
    }

    private class Link(val view: TextView, val span: ClickableSpan, val words: String)

    /** The link spans of the shown texts, with the words each covers. */
    private fun links(views: List<View>): List<Link> = views.filterIsInstance<TextView>().flatMap { v ->
        val text = v.text as? Spanned ?: return@flatMap emptyList()
        /**
         * One Link per ClickableSpan, with the text the span covers.
         */
        text.getSpans(0, text.length, ClickableSpan::class.java).map { Link(v, it, text.substring(text.getSpanStart(it), text.getSpanEnd(it))) }
    }

    /** A finger on the middle of the span's words: down and up there, as the text's movement method reads them. */
    private fun touch(link: Link) {
        val v = link.view
        val text = v.text as Spanned
        val span = link.span
        // A TextView has no layout until it has been measured and laid out.
        val layout = v.layout ?: error("the text is not laid out")
        // The middle character of the span: a span from 10 to 20 gives offset 15.
        val offset = (text.getSpanStart(span) + text.getSpanEnd(span)) / 2
        val line = layout.getLineForOffset(offset)
        // Layout coordinates become view coordinates by adding the padding and taking off the
        // scroll.
        val x = layout.getPrimaryHorizontal(offset) + v.totalPaddingLeft - v.scrollX
        val y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + v.totalPaddingTop - v.scrollY
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share one time, and each is recycled after dispatch.
            MotionEvent.obtain(time, time, action, x, y, 0).also { v.dispatchTouchEvent(it) }.recycle()
        }
    }

    fun type(roots: List<View>, arg: String) {
        val edits = roots.flatMap(::visible).filterIsInstance<EditText>()
        // With no space in arg, the whole arg is compared with the id and the text typed is empty.
        val byId = edits.firstOrNull { idName(it) == arg.substringBefore(' ') }
        val (edit, text) = if (byId != null) byId to arg.substringAfter(' ', "") else {
            // The longest matching hint wins, so hint "Name of school" beats "Name" for "Name of
            // school X"; an arg equal to a hint types nothing.
            val byHint = edits.filter { e -> e.hint?.let { arg.startsWith("$it ", ignoreCase = true) || arg.equals(it.toString(), true) } == true }
                .maxByOrNull { it.hint.length } ?: error("no input field with id or hint at the start of \"$arg\"")
            // The prefix that matched ignoring case has the hint's length, so cutting there leaves
            // the text.
            byHint to arg.substring(byHint.hint.length).trim()
        }
        edit.requestFocus()
        edit.setText(text)
        // The cursor goes to the end, as after typing.
        edit.setSelection(edit.text.length)
    }

    /** The activity's window, and the dialogs over it, drawn into target/screen.png. */
    private fun snapshot(activity: Activity): String {
        // Only the NATIVE graphics mode draws real pixels; other modes get a note instead.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return "(no PNG: graphics mode is not NATIVE)"
        val decor = activity.window.decorView
        // Zero until the window has been laid out, and createBitmap throws on a zero size.
        if (decor.width == 0 || decor.height == 0) return "(no PNG: the window has no size yet)"
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        for (dialog in dialogs()) {
            val view = dialog.window!!.decorView
            // Each dialog first dims everything below it, so two dialogs dim the activity twice.
            canvas.drawARGB(120, 0, 0, 0)
            canvas.save()
            // Dialogs are drawn centered on the window, whatever their real gravity.
            canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        png.parentFile?.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "(picture: ${png.path}, ${decor.width}x${decor.height})"
    }
}
