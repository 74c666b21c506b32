/*
 * Binds the view_monitor_attendances_embedded layout, whose FrameLayout root holds one required
 * RecyclerView. Only the root is kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class FrameRecyclerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * rvSingleDay receives the rvAttendances view from bind and is not stored.
     */
    public FrameRecyclerBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView rvSingleDay) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Needs a non-null parent when attachToParent is true, because addView is then called on
        // it.
        View root = inflater.inflate(R.layout.view_monitor_attendances_embedded, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameRecyclerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rvAttendances;
            RecyclerView rvAttendances = rootView.findViewById(id);
            if (rvAttendances == null) {
                break missingId;
            }
            // The root must be a FrameLayout here, not a ConstraintLayout, or the cast throws.
            return new FrameRecyclerBinding((FrameLayout) rootView, rvAttendances);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
