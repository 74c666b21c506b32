/*
 * Wraps the view_success_verify_code layout. inflate creates it, and bind confirms that btnStart
 * and tvTitle are present before it returns a binding that keeps only the root.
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

public final class ButtonLabelAltBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The button and text view parameters are named btNext and tvMain, while bind passes btnStart
     * and tvTitle into them. Only the root is stored.
     */
    public ButtonLabelAltBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNext,
            @NonNull AppCompatTextView tvMain) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonLabelAltBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached, so bind sees the same root whether or not it is added
        // afterwards. With a null parent and attachToParent true, the call fails at addView.
        View root = inflater.inflate(R.layout.view_success_verify_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonLabelAltBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run btnStart first, then tvTitle. The first null ends the block, and the
        // exception names that id.
        missingId: {
            id = R.id.btnStart;
            Button btnStart = rootView.findViewById(id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            return new ButtonLabelAltBinding((ConstraintLayout) rootView, btnStart, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
