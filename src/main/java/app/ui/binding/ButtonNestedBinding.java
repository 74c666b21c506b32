package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

/**
 * Exposes the button and one text view besides the root.
 */
public final class ButtonNestedBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final AppCompatTextView textView;

    public ButtonNestedBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull ImageView ivSquareLogo, @NonNull NestedScrollView nsvContent,
            @NonNull AppCompatTextView tvVersion, @NonNull TextView tvMain) {
        this.rootView = rootView;
        this.button = button;
        // textView is bound to the AppCompatTextView passed as tvVersion. tvMain has no field of
        // its own.
        this.textView = tvVersion;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
