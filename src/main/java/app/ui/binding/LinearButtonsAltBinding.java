/*
 * Binds the view_fail_verify_code layout: two buttons, a LinearLayout, a Space and a title. bind
 * checks all five children, but the binding keeps only the root ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class LinearButtonsAltBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btOne, btTwo, llOptions, middleSpace and tvMain receive btnNewCode, btnRetry, llButtons,
     * sFiller and tvTitle. Only rootView is stored.
     */
    public LinearButtonsAltBinding(@NonNull ConstraintLayout rootView, @NonNull Button btOne,
            @NonNull Button btTwo, @NonNull LinearLayout llOptions, @NonNull Space middleSpace,
            @NonNull AppCompatTextView tvMain) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearButtonsAltBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached. With attachToParent true it is then added to parent,
        // which must be non-null.
        View root = inflater.inflate(R.layout.view_fail_verify_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearButtonsAltBinding bind(@NonNull View rootView) {
        int id;
        // btnNewCode is checked first and btnRetry second, so a layout missing both reports
        // btnNewCode.
        missingId: {
            id = R.id.btnNewCode;
            Button btnNewCode = rootView.findViewById(id);
            if (btnNewCode == null) {
                break missingId;
            }

            id = R.id.btnRetry;
            Button btnRetry = rootView.findViewById(id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.llButtons;
            LinearLayout llButtons = rootView.findViewById(id);
            if (llButtons == null) {
                break missingId;
            }

            // sFiller must be an android.widget.Space. A Space draws nothing, yet removing it
            // still makes bind throw.
            id = R.id.sFiller;
            Space sFiller = rootView.findViewById(id);
            if (sFiller == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // Casting throws ClassCastException unless the root is a ConstraintLayout.
            return new LinearButtonsAltBinding((ConstraintLayout) rootView, btnNewCode, btnRetry,
                    llButtons, sFiller, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resource name, for example a name ending
        // in id/llButtons when the row is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
