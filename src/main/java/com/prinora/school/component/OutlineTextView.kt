package com.prinora.school.component

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class OutlineTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    override fun draw(canvas: Canvas) {
        // Draw the same content five times on top of itself
        for (i in 0..4) {
            super.draw(canvas)
        }
    }
}
