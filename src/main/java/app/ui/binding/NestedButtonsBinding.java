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
 * The root is a NestedScrollView, so getRoot returns the scrolling container. No child view is
 * exposed as a field.
 */
public final class NestedButtonsBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    /**
     * The four Button arguments share a type, so their order at the call site is the only thing
     * that tells them apart.
     */
    public NestedButtonsBinding(@NonNull NestedScrollView rootView, @NonNull Button button,
            @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthBUtton,
            @NonNull StyledCheckBox checkBox, @NonNull Space space,
            @NonNull TextInputEditText etInput, @NonNull TextInputLayout etInputLayout,
            @NonNull TextView tvText, @NonNull TextView tvVersion) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
