/*
 * A WebView built on a context derived from a fresh, empty Configuration. Every long click is
 * reported as handled without running WebView's own long-click handling.
 */
package com.prinora.school.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(final Context context, final AttributeSet attrs) {
        super(context.createConfigurationContext(new Configuration()), attrs);
    }

    @Override
    public boolean performLongClick() {
        // super is never called, so no OnLongClickListener and no default long-press action ever
        // runs.
        return true;
    }

}
