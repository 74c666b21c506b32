package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; getRoot returns the ConstraintLayout given to the constructor.
 */
public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * ivCircularLogo is the one plain ImageView among the image arguments; the others are
     * AppCompatImageView.
     */
    public ScrollFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btNextSecond, @NonNull AppCompatImageView ivDots,
            @NonNull AppCompatImageView ivSquareLogo, @NonNull ImageView ivCircularLogo,
            @NonNull AppCompatImageView ivConfirm, @NonNull LinearLayout llCheck,
            @NonNull LinearLayout llCheckContainer, @NonNull LinearLayout llFour,
            @NonNull Space middleSpace, @NonNull NestedScrollView nsvForm,
            @NonNull TextView tvTitle, @NonNull TextView tvVersion) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
