/*
 * Wraps the view_resend_verify_code layout. bind requires btnOk and tvTitle and returns a binding
 * that holds only the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class ButtonTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btNext and tvMain receive btnOk and tvTitle from bind. Neither is kept, so callers find them
     * through getRoot.
     */
    public ButtonTextBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNext,
            @NonNull AppCompatTextView tvMain) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added to parent only when attachToParent is set.
        // parent may be null only when that flag is false.
        View root = inflater.inflate(R.layout.view_resend_verify_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonTextBinding bind(@NonNull View rootView) {
        int id;
        // A missing btnOk stops the lookups at once, so tvTitle is checked only after btnOk has
        // been found.
        missingId: {
            id = R.id.btnOk;
            Button btnOk = rootView.findViewById(id);
            if (btnOk == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The root must be a ConstraintLayout, or the cast throws.
            return new ButtonTextBinding((ConstraintLayout) rootView, btnOk, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
