/*
 * Binds the view_email layout, whose root is a NestedScrollView. bind requires ten children: four
 * buttons, a StyledCheckBox, a Space, the email TextInputEditText with its layout, and two text
 * views. Only the root is kept. The parameter names differ from the ids, so the mapping is by
 * position.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.R;
import com.prinora.school.component.StyledCheckBox;

public final class NestedButtonsBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    /**
     * Mapping by position: button gets btnContinue, secondButton btnNotRegisteredQA, thirdButton
     * btnShowPrivacyPoliciesQA, fourthBUtton btnTogglePrivacyPoliciesQA, checkBox
     * cbAcceptPrivacyPolicies, space sFiller, etInput tietEmail, etInputLayout tilEmail, tvText
     * tvContact and tvVersion tvTitle. Only rootView is stored.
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

    @NonNull
    public static NestedButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NestedButtonsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The four buttons are looked up before the checkbox, so a layout missing btnContinue
            // fails before any privacy-policy view is examined.
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            // The button ids ending in QA are as required as btnContinue. A layout variant without
            // them cannot be bound.
            id = R.id.btnNotRegisteredQA;
            Button btnNotRegisteredQA = rootView.findViewById(id);
            if (btnNotRegisteredQA == null) {
                break missingId;
            }

            id = R.id.btnShowPrivacyPoliciesQA;
            Button btnShowPrivacyPoliciesQA = rootView.findViewById(id);
            if (btnShowPrivacyPoliciesQA == null) {
                break missingId;
            }

            id = R.id.btnTogglePrivacyPoliciesQA;
            Button btnTogglePrivacyPoliciesQA = rootView.findViewById(id);
            if (btnTogglePrivacyPoliciesQA == null) {
                break missingId;
            }

            // cbAcceptPrivacyPolicies must be the custom StyledCheckBox. A plain CheckBox under
            // this id throws ClassCastException.
            id = R.id.cbAcceptPrivacyPolicies;
            StyledCheckBox cbAcceptPrivacyPolicies = rootView.findViewById(id);
            if (cbAcceptPrivacyPolicies == null) {
                break missingId;
            }

            id = R.id.sFiller;
            Space sFiller = rootView.findViewById(id);
            if (sFiller == null) {
                break missingId;
            }

            // tietEmail and tilEmail are separate ids, so both the input and its TextInputLayout
            // must carry one.
            id = R.id.tietEmail;
            TextInputEditText tietEmail = rootView.findViewById(id);
            if (tietEmail == null) {
                break missingId;
            }

            id = R.id.tilEmail;
            TextInputLayout tilEmail = rootView.findViewById(id);
            if (tilEmail == null) {
                break missingId;
            }

            id = R.id.tvContact;
            TextView tvContact = rootView.findViewById(id);
            if (tvContact == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The root must be a NestedScrollView, not a ConstraintLayout, or this cast throws.
            return new NestedButtonsBinding((NestedScrollView) rootView, btnContinue,
                    btnNotRegisteredQA, btnShowPrivacyPoliciesQA, btnTogglePrivacyPoliciesQA,
                    cbAcceptPrivacyPolicies, sFiller, tietEmail, tilEmail, tvContact, tvTitle);
        }
        // If tvTitle is absent but everything else is present, the message ends in id/tvTitle
        // after nine successful lookups.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
