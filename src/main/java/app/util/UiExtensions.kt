/*
 * Holds small stateless helpers for screens: posting work to the main thread, reading and
 * listening to text fields, turning exceptions into user text, reading optional Bundle values,
 * tinting menu icons, and inflating or showing views. The Handler-based helpers always target the
 * main looper, so they can be called from any thread.
 */
package app.util

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.LayoutRes
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.prinora.domain.exceptions.FieldFormatException
import com.prinora.domain.exceptions.NoConnectivityException
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R

/** Runs the action on the main thread, after what is already queued there. */
fun postAction(action: () -> Unit) {
    // The action is queued even when this is called on the main thread, so it never runs inline.
    Handler(Looper.getMainLooper()).post(action)
}

/** Runs the action on the main thread after the delay. */
fun postDelayed(delayMs: Long, action: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(action, delayMs)
}

/** The field's text, trimmed. */
fun EditText.readText(): String = text?.toString()?.trim() ?: ""

/** Runs the action when the keyboard's done/go/next action is pressed on the field. */
fun EditText.setOnDoneAction(action: () -> Unit) = setOnEditorActionListener { _, actionId, _ ->
    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
        action()
        // Returning true consumes the event. Other action ids return false, so the keyboard's
        // default handling for them still runs.
        true
    } else false
}

/** What the user is told of an error: a field's own message, the missing connection, or a general failure. */
fun getErrorMessage(exception: Exception, context: Context): String = when (exception) {
    is FieldFormatException -> exception.message ?: context.getString(R.string.error_generic)
    is NoConnectivityException -> context.getString(R.string.error_no_connection)
    is WolaException -> context.getString(R.string.error_modal_format, exception.code.toString())
    else -> context.getString(R.string.error_generic)
}

/**
 * containsKey is checked first because getInt gives 0 for an absent key. For example, no "page"
 * key yields null, while a stored 0 yields 0.
 */
fun Bundle.getIntOrNull(key: String): Int? = if (containsKey(key)) getInt(key) else null

fun Bundle.getStringOrNull(key: String): String? = if (containsKey(key)) getString(key) else null

/** Tints a menu icon: the active colour when tinted (something unread), the plain one otherwise. */
fun tintIcon(item: MenuItem, resources: Resources, tinted: Boolean) {
    val icon = item.icon ?: return
    // mutate() gives this icon its own state, so the tint doesn't spread to other drawables loaded
    // from the same resource. wrap lets DrawableCompat apply the tint on every API level.
    val wrapped = DrawableCompat.wrap(icon.mutate())
    DrawableCompat.setTint(wrapped, ResourcesCompat.getColor(resources, if (tinted) R.color.warning else R.color.white, null))
    item.setIcon(wrapped)
}

/**
 * attachToRoot is false: the parent only supplies layout params, and the caller adds the view, as
 * adapters require.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

fun ViewGroup.inflater(): LayoutInflater = LayoutInflater.from(context)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also frees the view's space in the layout, unlike INVISIBLE.
    visibility = View.GONE
}

/**
 * Only the first character changes: "anna lee" becomes "Anna lee", and an empty string stays
 * empty.
 */
fun String.capitalizeFirst(): String = replaceFirstChar { it.uppercase() }
