package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.component.LollipopFixedWebView;

/**
 * The root ConstraintLayout is the only public field, and getRoot returns that same instance.
 */
public final class ProgressWebBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The progress bar, version text and web view are all required non-null.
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
}
