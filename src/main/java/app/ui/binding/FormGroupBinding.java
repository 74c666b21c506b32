package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * gHiddenOne is a ConstraintLayout Group. Changing a Group's visibility applies to every view it
 * references, not just to one view.
 */
public final class FormGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btNextTwo;

    @NonNull
    public final Group gHiddenOne;

    @NonNull
    public final ImageView ivSquareLogo;

    @NonNull
    public final TextInputEditText etInputOne;

    @NonNull
    public final TextInputEditText etInputTwo;

    @NonNull
    public final TextInputLayout etInputLayoutOne;

    @NonNull
    public final AppCompatTextView tvCaption;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only etInputLayoutOne of the two input layouts becomes a field. The same-typed etInputOne
     * and etInputTwo must be passed in that order, or the fields cross without any compile error.
     */
    public FormGroupBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNextTwo,
            @NonNull Group gHiddenOne, @NonNull ImageView ivSquareLogo,
            @NonNull NestedScrollView nsvForm, @NonNull TextInputEditText etInputOne,
            @NonNull TextInputEditText etInputTwo, @NonNull TextInputLayout etInputLayoutOne,
            @NonNull TextInputLayout etInputLayoutTwo, @NonNull AppCompatTextView tvCaption,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btNextTwo = btNextTwo;
        this.gHiddenOne = gHiddenOne;
        this.ivSquareLogo = ivSquareLogo;
        this.etInputOne = etInputOne;
        this.etInputTwo = etInputTwo;
        this.etInputLayoutOne = etInputLayoutOne;
        this.tvCaption = tvCaption;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
