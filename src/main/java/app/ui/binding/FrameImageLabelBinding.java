package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the root ConstraintLayout; getRoot returns it as given.
 */
public final class FrameImageLabelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * etTitle is declared as a plain TextView.
     */
    public FrameImageLabelBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout wrapContent, @NonNull ImageView ivImage,
            @NonNull TextView etTitle) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
