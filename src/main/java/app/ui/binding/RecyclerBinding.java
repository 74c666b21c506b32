/*
 * Binds the view_lost_items layout: an AppCompatImageView, a shadow image, a RecyclerView and a
 * title, all required by bind. Only the root ConstraintLayout is kept, so the list is reached
 * through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class RecyclerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * ivSignals, ivTransports, mapStart and tvName receive ivPlus, ivShadow, rvLostItems and
     * tvTitle, in that order. Only rootView is stored.
     */
    public RecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivSignals,
            @NonNull ImageView ivTransports, @NonNull RecyclerView mapStart,
            @NonNull TextView tvName) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_lost_items, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // ivPlus is the first lookup, so its absence is reported before any other view is
            // checked.
            id = R.id.ivPlus;
            AppCompatImageView ivPlus = rootView.findViewById(id);
            if (ivPlus == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            // rvLostItems must be a RecyclerView. The mapStart parameter receives it.
            id = R.id.rvLostItems;
            RecyclerView rvLostItems = rootView.findViewById(id);
            if (rvLostItems == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The arguments follow lookup order. ClassCastException follows if the root is not a
            // ConstraintLayout.
            return new RecyclerBinding((ConstraintLayout) rootView, ivPlus, ivShadow, rvLostItems,
                    tvTitle);
        }
        // For a missing rvLostItems, the message ends in id/rvLostItems.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
