/*
 * Binds the view_add_name layout, which has ten children, including a ConstraintLayout Group and
 * two TextInputEditText fields with their layouts. bind resolves the children in alphabetical id
 * order and passes them by position to the constructor, whose field names differ from the ids.
 * Eight children become public fields. The scroll view and the second input layout are only
 * checked for presence.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.R;

public final class FormGroupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds the btnContinue button.
     */
    @NonNull
    public final Button btNextTwo;

    /**
     * Holds the Group found under gPhone. A ConstraintLayout Group sets the visibility of all the
     * views it references at once.
     */
    @NonNull
    public final Group gHiddenOne;

    /**
     * Holds the view found under ivShadow.
     */
    @NonNull
    public final ImageView ivSquareLogo;

    /**
     * Holds tietName.
     */
    @NonNull
    public final TextInputEditText etInputOne;

    /**
     * Holds tietPhone.
     */
    @NonNull
    public final TextInputEditText etInputTwo;

    /**
     * Holds tilName. tilPhone is looked up but not kept as a field.
     */
    @NonNull
    public final TextInputLayout etInputLayoutOne;

    /**
     * Holds tvPersonalInfo.
     */
    @NonNull
    public final AppCompatTextView tvCaption;

    @NonNull
    public final TextView tvTitle;

    /**
     * The argument order matches bind's call. nsvForm receives svContent and etInputLayoutTwo
     * receives tilPhone, and those two are the only arguments not assigned to fields.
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

    @NonNull
    public static FormGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so layout parameters come from parent. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_add_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormGroupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            // Group extends View, so findViewById finds it like any other widget even though it
            // draws nothing.
            id = R.id.gPhone;
            Group gPhone = rootView.findViewById(id);
            if (gPhone == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            id = R.id.svContent;
            NestedScrollView svContent = rootView.findViewById(id);
            if (svContent == null) {
                break missingId;
            }

            id = R.id.tietName;
            TextInputEditText tietName = rootView.findViewById(id);
            if (tietName == null) {
                break missingId;
            }

            id = R.id.tietPhone;
            TextInputEditText tietPhone = rootView.findViewById(id);
            if (tietPhone == null) {
                break missingId;
            }

            id = R.id.tilName;
            TextInputLayout tilName = rootView.findViewById(id);
            if (tilName == null) {
                break missingId;
            }

            id = R.id.tilPhone;
            TextInputLayout tilPhone = rootView.findViewById(id);
            if (tilPhone == null) {
                break missingId;
            }

            id = R.id.tvPersonalInfo;
            AppCompatTextView tvPersonalInfo = rootView.findViewById(id);
            if (tvPersonalInfo == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // If any of the ten ids is missing, for example tilPhone, control stops before this
            // line and the exception names that id.
            return new FormGroupBinding((ConstraintLayout) rootView, btnContinue, gPhone, ivShadow,
                    svContent, tietName, tietPhone, tilName, tilPhone, tvPersonalInfo, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
