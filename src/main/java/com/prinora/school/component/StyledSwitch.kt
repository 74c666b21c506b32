/*
 * Replaces the switch typeface with the app's bold font when the XML style is bold, and with the
 * regular font otherwise, including when no typeface is set.
 */
package com.prinora.school.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import com.prinora.school.R

class StyledSwitch(
        context: Context, attr: AttributeSet?
) : SwitchCompat(context, attr) {

    init {
        // Skipped in the layout editor preview, so font resources load only in a running app.
        if (!isInEditMode) {
            val font = when (typeface?.style) {
                Typeface.BOLD -> R.font.avenir_bold
                else -> R.font.avenir_font
            }
            typeface = ResourcesCompat.getFont(this.context, font)
        }
    }
}
