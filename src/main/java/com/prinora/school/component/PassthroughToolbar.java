/*
 * A toolbar that never consumes touches on its own surface, so those touches reach the views
 * behind it.
 */
package com.prinora.school.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

public class PassthroughToolbar extends Toolbar {

    public PassthroughToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onTouchEvent( MotionEvent event) {
        // Returning false without calling super leaves the gesture unconsumed, and the parent
        // offers it to views underneath. Child views inside the toolbar still get their touches
        // first.
        return false;
    }

}
