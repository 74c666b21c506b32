/*
 * Wraps the notifications layout's FrameLayout root. bind checks that rvNotifications exists under
 * that root and passes it to the constructor, but only the root is kept as a field. A layout
 * without that list fails in bind with a NullPointerException naming the id.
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

/**
 * The notifications list. The fragment finds the list by id, so only the root is a field.
 */
public final class NotificationsInfoBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public NotificationsInfoBinding(@NonNull FrameLayout rootView,
            @NonNull RecyclerView rvNotifications) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationsInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the layout's own root, which is then attached by hand; parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationsInfoBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of the labeled block skips the return and reaches the throw with id still
        // set to rvNotifications.
        missingId: {
            id = R.id.rvNotifications;
            RecyclerView rvNotifications = rootView.findViewById(id);
            if (rvNotifications == null) {
                break missingId;
            }
            return new NotificationsInfoBinding((FrameLayout) rootView, rvNotifications);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
