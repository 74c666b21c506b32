/*
 * Binds the view_privacy_policies layout. bind requires a ProgressBar, a title and a
 * LollipopFixedWebView before it builds a binding that keeps only the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;
import com.prinora.school.component.LollipopFixedWebView;

public final class ProgressWebBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * progress, tvVersion and wvMain receive pbBrowser, tvTitle and wvBrowser from bind. None is
     * stored.
     */
    public ProgressWebBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progress,
            @NonNull TextView tvVersion, @NonNull LollipopFixedWebView wvMain) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent. The view is inflated detached first either
        // way.
        View root = inflater.inflate(R.layout.view_privacy_policies, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressWebBinding bind(@NonNull View rootView) {
        int id;
        // The progress bar is checked first, then the title, then the web view. The first missing
        // one is reported.
        missingId: {
            id = R.id.pbBrowser;
            ProgressBar pbBrowser = rootView.findViewById(id);
            if (pbBrowser == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.wvBrowser;
            // wvBrowser must be the custom LollipopFixedWebView. A plain WebView under this id
            // throws ClassCastException at the assignment.
            LollipopFixedWebView wvBrowser = rootView.findViewById(id);
            if (wvBrowser == null) {
                break missingId;
            }
            // The root cast requires a ConstraintLayout.
            return new ProgressWebBinding((ConstraintLayout) rootView, pbBrowser, tvTitle,
                    wvBrowser);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
