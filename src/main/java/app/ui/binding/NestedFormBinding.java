/*
 * Binds the view_password layout, which has a NestedScrollView root. bind requires btnContinue, an
 * AppCompatImageView, a Space, the password TextInputEditText and its layout, and three text
 * views, one of them an UnderlineTextView. Only the root is kept.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.R;
import com.prinora.school.component.UnderlineTextView;

public final class NestedFormBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    /**
     * Mapping by position from bind: button gets btnContinue, ivLogo ivFingerprint, space sFiller,
     * etSecondInput tietPassword, etFirstInputLayout tilPassword, tvTitle tvChangeAccount,
     * tvConfirm tvForgetPassword and tvVersion tvTitle. Only rootView is kept.
     */
    public NestedFormBinding(@NonNull NestedScrollView rootView, @NonNull Button button,
            @NonNull AppCompatImageView ivLogo, @NonNull Space space,
            @NonNull TextInputEditText etSecondInput, @NonNull TextInputLayout etFirstInputLayout,
            @NonNull TextView tvTitle, @NonNull UnderlineTextView tvConfirm,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NestedFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. A non-null parent is required when attachToParent is true.
        View root = inflater.inflate(R.layout.view_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NestedFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Eight lookups run in alphabetical id order. A missing ivFingerprint stops binding
            // after btnContinue and before the password field is checked.
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.ivFingerprint;
            AppCompatImageView ivFingerprint = rootView.findViewById(id);
            if (ivFingerprint == null) {
                break missingId;
            }

            id = R.id.sFiller;
            Space sFiller = rootView.findViewById(id);
            if (sFiller == null) {
                break missingId;
            }

            // tietPassword and tilPassword are separate ids. Both must exist even though neither
            // is kept.
            id = R.id.tietPassword;
            TextInputEditText tietPassword = rootView.findViewById(id);
            if (tietPassword == null) {
                break missingId;
            }

            id = R.id.tilPassword;
            TextInputLayout tilPassword = rootView.findViewById(id);
            if (tilPassword == null) {
                break missingId;
            }

            id = R.id.tvChangeAccount;
            TextView tvChangeAccount = rootView.findViewById(id);
            if (tvChangeAccount == null) {
                break missingId;
            }

            // tvForgetPassword must be an UnderlineTextView, while tvChangeAccount and tvTitle are
            // plain TextViews. Mismatched widget types throw ClassCastException at the assignment.
            id = R.id.tvForgetPassword;
            UnderlineTextView tvForgetPassword = rootView.findViewById(id);
            if (tvForgetPassword == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // Because arguments are matched by position, the constructor's tvTitle parameter
            // receives tvChangeAccount and its tvVersion parameter receives tvTitle.
            return new NestedFormBinding((NestedScrollView) rootView, btnContinue, ivFingerprint,
                    sFiller, tietPassword, tilPassword, tvChangeAccount, tvForgetPassword, tvTitle);
        }
        // The message joins the fixed prefix with the resource name of the failing id, for example
        // one ending in id/sFiller.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
