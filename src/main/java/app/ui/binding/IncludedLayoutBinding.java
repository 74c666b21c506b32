/*
 * Wraps only the root of the map panel layout as a ViewBinding. inflate inflates without
 * attaching, adds the root to parent itself when attachToParent is true, and then binds it. bind
 * does no id lookups, so missing child views never make it throw; it only requires the root to be
 * a FrameLayout, and any other root type fails with ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

/**
 * The layout MainScreenBinding includes as its header field. Root-only: its views are not known.
 */
public final class IncludedLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public IncludedLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludedLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_map_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludedLayoutBinding bind(@NonNull View rootView) {
        return new IncludedLayoutBinding((FrameLayout) rootView);
    }
}
