/*
 * A text view that underlines all of its text by adding the underline flag to its paint when it is
 * constructed.
 */
package com.prinora.school.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderlineTextView extends AppCompatTextView {

    public UnderlineTextView( Context context, AttributeSet attrs) {
        super(context, attrs);
        // The OR keeps the paint flags already set. A later setPaintFlags call that leaves out
        // this flag removes the underline.
        this.setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
