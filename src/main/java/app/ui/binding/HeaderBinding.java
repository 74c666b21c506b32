/*
 * Binds the view_map_header layout, an icon and a title. MainScreenBinding also calls bind on its
 * header child, so the same rules apply when the header appears inside the map screen.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class HeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds tvHeaderTitle. The icon is required by bind but not kept.
     */
    @NonNull
    public final TextView titleText;

    public HeaderBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView imageView,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.view_map_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HeaderBinding bind(@NonNull View rootView) {
        int id;
        // The search starts at rootView, so only that view and its descendants are checked. When
        // MainScreenBinding calls this method, a missing ivHeaderIcon inside the header throws
        // with that id.
        missingId: {
            id = R.id.ivHeaderIcon;
            AppCompatImageView ivHeaderIcon = rootView.findViewById(id);
            if (ivHeaderIcon == null) {
                break missingId;
            }

            id = R.id.tvHeaderTitle;
            TextView tvHeaderTitle = rootView.findViewById(id);
            if (tvHeaderTitle == null) {
                break missingId;
            }
            // The header root must itself be a ConstraintLayout, or the cast throws.
            return new HeaderBinding((ConstraintLayout) rootView, ivHeaderIcon, tvHeaderTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
