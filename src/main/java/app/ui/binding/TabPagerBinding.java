package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Root-only binding. vpContent is the androidx.viewpager ViewPager, not ViewPager2.
 */
public final class TabPagerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImage,
            @NonNull TabLayout tabLayout, @NonNull TextView tvTitle,
            @NonNull ViewPager vpContent) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
