package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; getRoot returns the ConstraintLayout given to the constructor.
 */
public final class GuidelineBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public GuidelineBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline hGuideline) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
