/*
 * Wraps the view_select_route layout. inflate creates the tree, and bind confirms that flContent,
 * ivShadow and tvTitle exist before it returns a binding that keeps only the root
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class FrameImageLabelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * wrapContent, ivImage and etTitle receive flContent, ivShadow and tvTitle from bind. None is
     * stored, so callers reach them through getRoot.
     */
    public FrameImageLabelBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout wrapContent, @NonNull ImageView ivImage,
            @NonNull TextView etTitle) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameImageLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached first. attachToParent true calls addView on parent, which must then be
        // non-null.
        View root = inflater.inflate(R.layout.view_select_route, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameImageLabelBinding bind(@NonNull View rootView) {
        int id;
        // flContent is checked first. If it is missing, the ivShadow and tvTitle lookups never run
        // and the error names flContent.
        missingId: {
            id = R.id.flContent;
            FrameLayout flContent = rootView.findViewById(id);
            if (flContent == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The root cast throws ClassCastException unless the layout root is a
            // ConstraintLayout.
            return new FrameImageLabelBinding((ConstraintLayout) rootView, flContent, ivShadow,
                    tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
