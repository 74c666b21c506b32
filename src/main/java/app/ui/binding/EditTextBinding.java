/*
 * Wraps the view_verify_code layout. inflate builds it, and bind requires btnVerify, etCode,
 * etCodeLayout, the UnderlineTextView tvResendCode and tvTitle before it returns a binding that
 * stores only the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.R;
import com.prinora.school.component.UnderlineTextView;

public final class EditTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btNext, etSliDel, etSliDellLayout, tvCircularDel and tvCircularDelTitle receive btnVerify,
     * etCode, etCodeLayout, tvResendCode and tvTitle, in that order. Only rootView is stored.
     */
    public EditTextBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNext,
            @NonNull EditText etSliDel, @NonNull TextInputLayout etSliDellLayout,
            @NonNull UnderlineTextView tvCircularDel, @NonNull TextView tvCircularDelTitle) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static EditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. A non-null parent is needed when attachToParent is true.
        View root = inflater.inflate(R.layout.view_verify_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditTextBinding bind(@NonNull View rootView) {
        int id;
        // etCode and etCodeLayout are separate lookups, so the EditText and its TextInputLayout
        // must each carry their own id.
        missingId: {
            id = R.id.btnVerify;
            Button btnVerify = rootView.findViewById(id);
            if (btnVerify == null) {
                break missingId;
            }

            id = R.id.etCode;
            EditText etCode = rootView.findViewById(id);
            if (etCode == null) {
                break missingId;
            }

            id = R.id.etCodeLayout;
            TextInputLayout etCodeLayout = rootView.findViewById(id);
            if (etCodeLayout == null) {
                break missingId;
            }

            // tvResendCode must be an UnderlineTextView. findViewById's generic result is assigned
            // to that type, so a different widget under this id throws ClassCastException.
            id = R.id.tvResendCode;
            UnderlineTextView tvResendCode = rootView.findViewById(id);
            if (tvResendCode == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            return new EditTextBinding((ConstraintLayout) rootView, btnVerify, etCode, etCodeLayout,
                    tvResendCode, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
