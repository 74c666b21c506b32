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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Public fields cover the next button and both TextInputEditText fields. getRoot returns the
 * ConstraintLayout root.
 */
public final class FormInputBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btNextTwo;

    @NonNull
    public final TextInputEditText etInputOne;

    @NonNull
    public final TextInputEditText etInputTwo;

    /**
     * etInputOne and etInputTwo share a type, so swapping them at a call site compiles and puts
     * each view into the other field. The same holds for the two input layouts.
     */
    public FormInputBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNextTwo,
            @NonNull ImageView ivSquareLogo, @NonNull NestedScrollView nsvForm,
            @NonNull TextInputEditText etInputOne, @NonNull TextInputEditText etInputTwo,
            @NonNull TextInputLayout etInputLayoutOne, @NonNull TextInputLayout etInputLayoutTwo,
            @NonNull AppCompatTextView tvCaption, @NonNull AppCompatTextView tvTitle,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btNextTwo = btNextTwo;
        this.etInputOne = etInputOne;
        this.etInputTwo = etInputTwo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
