package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; btOne and btTwo are required non-null but are not exposed as fields.
 */
public final class LinearButtonsAltBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public LinearButtonsAltBinding(@NonNull ConstraintLayout rootView, @NonNull Button btOne,
            @NonNull Button btTwo, @NonNull LinearLayout llOptions, @NonNull Space middleSpace,
            @NonNull AppCompatTextView tvMain) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
