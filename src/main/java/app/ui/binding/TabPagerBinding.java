/*
 * Binds the view_monitor_attendances_tabs layout: a shadow image, a Material TabLayout, a title
 * and a ViewPager, all required by bind. Only the root ConstraintLayout is kept, so callers find
 * the tabs and the pager through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinora.school.R;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * ivImage, tabLayout, tvTitle and vpContent receive ivShadow, tlTabs, tvTitle and
     * vpAttendances. None is stored.
     */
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

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because addView is called after the
        // detached inflate.
        View root = inflater.inflate(R.layout.view_monitor_attendances_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // ivShadow is the first lookup, so a missing shadow stops binding before the tabs are
            // checked.
            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            id = R.id.tlTabs;
            TabLayout tlTabs = rootView.findViewById(id);
            if (tlTabs == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // vpAttendances must be an androidx ViewPager, not a ViewPager2, or the assignment
            // throws ClassCastException.
            id = R.id.vpAttendances;
            ViewPager vpAttendances = rootView.findViewById(id);
            if (vpAttendances == null) {
                break missingId;
            }
            // The arguments follow lookup order. The root must be a ConstraintLayout.
            return new TabPagerBinding((ConstraintLayout) rootView, ivShadow, tlTabs, tvTitle,
                    vpAttendances);
        }
        // With tlTabs missing, the message ends in id/tlTabs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
