package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding despite fifteen child arguments; getRoot returns the ConstraintLayout root.
 */
public final class ListDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Ten LinearLayout arguments in a row share one type, so only their position separates them at
     * the call site.
     */
    public ListDetailBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivBack,
            @NonNull AppCompatImageView ivCollapse, @NonNull ImageView ivHeaderImage,
            @NonNull LinearLayout llContainer, @NonNull LinearLayout llFirstContainer,
            @NonNull LinearLayout llFirstItem, @NonNull LinearLayout llFirstSecond,
            @NonNull LinearLayout llNoActive, @NonNull LinearLayout llNoFipa,
            @NonNull LinearLayout llSecondContainer, @NonNull LinearLayout llSecondFirst,
            @NonNull LinearLayout llSecondSecond, @NonNull LinearLayout llSecondThird,
            @NonNull NestedScrollView nsvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
