package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import pl.droidsonroids.gif.GifImageView;

/**
 * Root-only binding. The GifImageView argument is required non-null like the others.
 */
public final class GifBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public GifBinding(@NonNull ConstraintLayout rootView, @NonNull GifImageView burgerGif,
            @NonNull TextView tvCheck, @NonNull TextView tvHit) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
