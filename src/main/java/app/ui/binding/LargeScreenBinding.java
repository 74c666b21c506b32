package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Despite the long constructor list, rootView is the only public field and the object getRoot
 * returns.
 */
public final class LargeScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Arguments are matched by position. Several neighbours share a type (TextView, LinearLayout,
     * RelativeLayout), so a swapped pair still compiles and nothing flags it.
     */
    public LargeScreenBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull AppCompatImageView ivButton, @NonNull AppCompatImageView ivCancel,
            @NonNull AppCompatImageView ivMinimap, @NonNull ImageView ivMinimapCursor,
            @NonNull LinearLayout llCustomLeq, @NonNull LinearLayout llCustomRemoteLeq,
            @NonNull RelativeLayout rlDamping, @NonNull RelativeLayout rlDelta,
            @NonNull RecyclerView rvItems, @NonNull NestedScrollView svItem,
            @NonNull TextView tvAltitude, @NonNull TextView tvAltitudeValue,
            @NonNull TextView tvAverageSpeedValue, @NonNull TextView tvMeasuredValue,
            @NonNull TextView tvSatellitesValue, @NonNull TextView tvDeltaValue,
            @NonNull TextView tvDegreesCheck, @NonNull TextView tvDegreesValue,
            @NonNull TextView tvDirectionValue, @NonNull TextView tvDistanceValue,
            @NonNull TextView tvDistanceTitle, @NonNull TextView tvOtherDamping,
            @NonNull TextView tvOtherDampingTitle, @NonNull TextView tvOtherMinimum) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
