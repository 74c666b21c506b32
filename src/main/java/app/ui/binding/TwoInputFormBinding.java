/*
 * Binds the view_change_password layout: two buttons, a shadow image, a Space, a NestedScrollView,
 * new and old password inputs with their layouts, and two text views. bind checks all eleven in
 * alphabetical id order and passes them by position, so the field names describe argument slots.
 * The first input holds the new password and the second holds the old one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.R;

public final class TwoInputFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds btnContinue.
     */
    @NonNull
    public final Button button;

    /**
     * Holds btnUpdate.
     */
    @NonNull
    public final Button secondButton;

    /**
     * Holds tietNewPassword, which sorts before tietOldPassword in bind's lookups.
     */
    @NonNull
    public final TextInputEditText etFirstInput;

    /**
     * Holds tietOldPassword.
     */
    @NonNull
    public final TextInputEditText etSecondInput;

    /**
     * Holds tilNewPassword.
     */
    @NonNull
    public final TextInputLayout etFirstInputLayout;

    /**
     * Holds tilOldPassword.
     */
    @NonNull
    public final TextInputLayout etSecondInputLayout;

    /**
     * Holds the view bind finds under tvTitle. tvWarning goes to the tvVersion parameter and is
     * not stored.
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * ivLogo, space, svForm and tvVersion receive ivShadow, sFiller, svContent and tvWarning. They
     * are the only arguments left unstored.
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

    @NonNull
    public static TwoInputFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. A non-null parent is needed when attachToParent is true.
        View root = inflater.inflate(R.layout.view_change_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TwoInputFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // btnContinue and btnUpdate are both required and go to separate fields, button and
            // secondButton, in that order.
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.btnUpdate;
            Button btnUpdate = rootView.findViewById(id);
            if (btnUpdate == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            id = R.id.sFiller;
            Space sFiller = rootView.findViewById(id);
            if (sFiller == null) {
                break missingId;
            }

            id = R.id.svContent;
            NestedScrollView svContent = rootView.findViewById(id);
            if (svContent == null) {
                break missingId;
            }

            // New is checked before old, for both the inputs and their layouts, which matches the
            // etFirst and etSecond slots. Swapping the constructor arguments would swap which
            // field holds which password.
            id = R.id.tietNewPassword;
            TextInputEditText tietNewPassword = rootView.findViewById(id);
            if (tietNewPassword == null) {
                break missingId;
            }

            id = R.id.tietOldPassword;
            TextInputEditText tietOldPassword = rootView.findViewById(id);
            if (tietOldPassword == null) {
                break missingId;
            }

            id = R.id.tilNewPassword;
            TextInputLayout tilNewPassword = rootView.findViewById(id);
            if (tilNewPassword == null) {
                break missingId;
            }

            id = R.id.tilOldPassword;
            TextInputLayout tilOldPassword = rootView.findViewById(id);
            if (tilOldPassword == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // tvWarning is the final lookup, so it is reported only when the other ten views have
            // all been found.
            id = R.id.tvWarning;
            TextView tvWarning = rootView.findViewById(id);
            if (tvWarning == null) {
                break missingId;
            }
            // The root cast throws ClassCastException unless the root is a ConstraintLayout.
            return new TwoInputFormBinding((ConstraintLayout) rootView, btnContinue, btnUpdate,
                    ivShadow, sFiller, svContent, tietNewPassword, tietOldPassword, tilNewPassword,
                    tilOldPassword, tvTitle, tvWarning);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
