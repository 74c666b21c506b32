package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Exposes both buttons, both edit fields, both input layouts and tvTitle; getRoot returns the
 * ConstraintLayout root.
 */
public final class TwoInputFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final TextInputEditText etFirstInput;

    @NonNull
    public final TextInputEditText etSecondInput;

    @NonNull
    public final TextInputLayout etFirstInputLayout;

    @NonNull
    public final TextInputLayout etSecondInputLayout;

    @NonNull
    public final TextView tvTitle;

    /**
     * The same-typed pairs (button and secondButton, the two edit fields, the two layouts) compile
     * in either order. Argument position alone decides which field each view ends up in.
     */
    public TwoInputFormBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull Button secondButton, @NonNull ImageView ivLogo, @NonNull Space space,
            @NonNull NestedScrollView svForm, @NonNull TextInputEditText etFirstInput,
            @NonNull TextInputEditText etSecondInput, @NonNull TextInputLayout etFirstInputLayout,
            @NonNull TextInputLayout etSecondInputLayout, @NonNull TextView tvTitle,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.button = button;
        this.secondButton = secondButton;
        this.etFirstInput = etFirstInput;
        this.etSecondInput = etSecondInput;
        this.etFirstInputLayout = etFirstInputLayout;
        this.etSecondInputLayout = etSecondInputLayout;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
