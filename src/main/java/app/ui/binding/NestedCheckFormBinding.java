/*
 * Binds the view_contact_request layout, which has a NestedScrollView root and twelve children: a
 * send button, two StyledCheckBox views, a Space, three TextInputEditText fields with their
 * layouts, and two text views. bind resolves them in alphabetical id order and passes them by
 * position. Field names such as etFirstInput therefore describe argument slots, not ids. Seven
 * children become public fields.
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

public final class NestedCheckFormBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    /**
     * Holds btnSend.
     */
    @NonNull
    public final Button button;

    /**
     * Holds cbCompany, the first checkbox bind finds.
     */
    @NonNull
    public final StyledCheckBox firstCheckBox;

    /**
     * Holds cbParent.
     */
    @NonNull
    public final StyledCheckBox secondCheckBox;

    /**
     * Holds tietEmail.
     */
    @NonNull
    public final TextInputEditText etFirstInput;

    /**
     * Holds tietName.
     */
    @NonNull
    public final TextInputEditText etSecondInput;

    /**
     * Holds tietSchool.
     */
    @NonNull
    public final TextInputEditText etThirdInput;

    /**
     * Holds tilEmail. tilName and tilSchool are looked up but have no fields.
     */
    @NonNull
    public final TextInputLayout etFirstInputLayout;

    /**
     * space, etSecondInputLayout, etThirdInputLayout, tvText and tvVersion receive sFiller,
     * tilName, tilSchool, tvSubtitle and tvTitle and are not stored.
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

    @NonNull
    public static NestedCheckFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent, because the detached view is added with
        // addView.
        View root = inflater.inflate(R.layout.view_contact_request, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NestedCheckFormBinding bind(@NonNull View rootView) {
        int id;
        // The ids are checked alphabetically, so cbCompany is found before cbParent. It reaches
        // the constructor first and becomes firstCheckBox.
        missingId: {
            id = R.id.btnSend;
            Button btnSend = rootView.findViewById(id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.cbCompany;
            StyledCheckBox cbCompany = rootView.findViewById(id);
            if (cbCompany == null) {
                break missingId;
            }

            id = R.id.cbParent;
            StyledCheckBox cbParent = rootView.findViewById(id);
            if (cbParent == null) {
                break missingId;
            }

            id = R.id.sFiller;
            Space sFiller = rootView.findViewById(id);
            if (sFiller == null) {
                break missingId;
            }

            // Email comes before name and school in the lookups, so etFirstInput holds tietEmail.
            // Reordering these lookups alone does not move any field, but reordering the
            // constructor arguments does.
            id = R.id.tietEmail;
            TextInputEditText tietEmail = rootView.findViewById(id);
            if (tietEmail == null) {
                break missingId;
            }

            id = R.id.tietName;
            TextInputEditText tietName = rootView.findViewById(id);
            if (tietName == null) {
                break missingId;
            }

            id = R.id.tietSchool;
            TextInputEditText tietSchool = rootView.findViewById(id);
            if (tietSchool == null) {
                break missingId;
            }

            id = R.id.tilEmail;
            TextInputLayout tilEmail = rootView.findViewById(id);
            if (tilEmail == null) {
                break missingId;
            }

            id = R.id.tilName;
            TextInputLayout tilName = rootView.findViewById(id);
            if (tilName == null) {
                break missingId;
            }

            id = R.id.tilSchool;
            TextInputLayout tilSchool = rootView.findViewById(id);
            if (tilSchool == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // A root of any type other than NestedScrollView throws ClassCastException here.
            return new NestedCheckFormBinding((NestedScrollView) rootView, btnSend, cbCompany,
                    cbParent, sFiller, tietEmail, tietName, tietSchool, tilEmail, tilName,
                    tilSchool, tvSubtitle, tvTitle);
        }
        // If tilSchool is missing while everything before it exists, the message names tilSchool,
        // and tvSubtitle and tvTitle are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
