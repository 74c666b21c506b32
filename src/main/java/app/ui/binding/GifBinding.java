/*
 * Binds the view_walkthrough layout: a GifImageView from the pl.droidsonroids.gif package and two
 * text views. bind requires all three, and the binding keeps only the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

import pl.droidsonroids.gif.GifImageView;

public final class GifBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * burgerGif, tvCheck and tvHit receive gifWalkthrough, tvSubtitleWalkthrough and
     * tvTitleWalkthrough, in that order. Only the root is stored.
     */
    public GifBinding(@NonNull ConstraintLayout rootView, @NonNull GifImageView burgerGif,
            @NonNull TextView tvCheck, @NonNull TextView tvHit) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GifBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. A non-null parent is required when attachToParent is true.
        View root = inflater.inflate(R.layout.view_walkthrough, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GifBinding bind(@NonNull View rootView) {
        int id;
        // The GIF view is looked up first, then the subtitle, then the title. Whichever is missing
        // first is named in the exception.
        missingId: {
            id = R.id.gifWalkthrough;
            // Declared as GifImageView, so an ordinary ImageView under this id fails the
            // assignment with ClassCastException.
            GifImageView gifWalkthrough = rootView.findViewById(id);
            if (gifWalkthrough == null) {
                break missingId;
            }

            id = R.id.tvSubtitleWalkthrough;
            TextView tvSubtitleWalkthrough = rootView.findViewById(id);
            if (tvSubtitleWalkthrough == null) {
                break missingId;
            }

            id = R.id.tvTitleWalkthrough;
            TextView tvTitleWalkthrough = rootView.findViewById(id);
            if (tvTitleWalkthrough == null) {
                break missingId;
            }
            return new GifBinding((ConstraintLayout) rootView, gifWalkthrough,
                    tvSubtitleWalkthrough, tvTitleWalkthrough);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
