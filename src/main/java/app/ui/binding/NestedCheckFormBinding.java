package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.component.StyledCheckBox;

/**
 * The root is a NestedScrollView. Exposes the button, both checkboxes, all three edit fields and
 * only the first input layout.
 */
public final class NestedCheckFormBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final StyledCheckBox firstCheckBox;

    @NonNull
    public final StyledCheckBox secondCheckBox;

    @NonNull
    public final TextInputEditText etFirstInput;

    @NonNull
    public final TextInputEditText etSecondInput;

    @NonNull
    public final TextInputEditText etThirdInput;

    @NonNull
    public final TextInputLayout etFirstInputLayout;

    /**
     * Three TextInputEditText and three TextInputLayout arguments sit side by side. A swap
     * compiles, so keep the argument order matching the field names.
     */
    public NestedCheckFormBinding(@NonNull NestedScrollView rootView, @NonNull Button button,
            @NonNull StyledCheckBox firstCheckBox, @NonNull StyledCheckBox secondCheckBox,
            @NonNull Space space, @NonNull TextInputEditText etFirstInput,
            @NonNull TextInputEditText etSecondInput, @NonNull TextInputEditText etThirdInput,
            @NonNull TextInputLayout etFirstInputLayout,
            @NonNull TextInputLayout etSecondInputLayout,
            @NonNull TextInputLayout etThirdInputLayout, @NonNull TextView tvText,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.button = button;
        this.firstCheckBox = firstCheckBox;
        this.secondCheckBox = secondCheckBox;
        this.etFirstInput = etFirstInput;
        this.etSecondInput = etSecondInput;
        this.etThirdInput = etThirdInput;
        this.etFirstInputLayout = etFirstInputLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
