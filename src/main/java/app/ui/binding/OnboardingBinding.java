/*
 * Wraps one onboarding page layout with a ConstraintLayout root. bind requires the image and both
 * text views to exist, checking them in the order image, subtitle, title. It throws a
 * NullPointerException naming the first one that is missing. The views it finds go to the
 * constructor, which keeps only the root.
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

import com.prinora.school.R;

/**
 * One onboarding page. The fragment finds its views by id.
 */
public final class OnboardingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public OnboardingBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivImage, @NonNull TextView tvSubtitleOnboarding,
            @NonNull TextView tvTitleOnboarding) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the layout's own root, which is attached by hand afterwards;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardingBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup. If the image and subtitle are found but the title
        // is not, the message names tvTitleOnboarding.
        missingId: {
            id = R.id.ivImage;
            ImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.tvSubtitleOnboarding;
            TextView tvSubtitleOnboarding = rootView.findViewById(id);
            if (tvSubtitleOnboarding == null) {
                break missingId;
            }

            id = R.id.tvTitleOnboarding;
            TextView tvTitleOnboarding = rootView.findViewById(id);
            if (tvTitleOnboarding == null) {
                break missingId;
            }
            // The cast throws ClassCastException when the layout root is not a ConstraintLayout.
            return new OnboardingBinding((ConstraintLayout) rootView, ivImage, tvSubtitleOnboarding,
                    tvTitleOnboarding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
