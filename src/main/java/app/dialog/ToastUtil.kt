/*
 * Shows the given text as a toast with the long display duration.
 */
package app.dialog

import android.content.Context
import android.widget.Toast

/**
 * Shows short messages to the user.
 */
object ToastUtil {
    fun show(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}
