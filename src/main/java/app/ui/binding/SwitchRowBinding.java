/*
 * Binds the view_success_password layout: a continue button, a StyledSwitch, tvEnableFingerprint
 * and a title, all required by bind. Only the root ConstraintLayout is kept.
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
import com.prinora.school.component.StyledSwitch;

public final class SwitchRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btNext, switchView, tvMain and tvTwo receive btnContinue, sEnableFingerprint,
     * tvEnableFingerprint and tvTitle, in that order. Only rootView is stored.
     */
    public SwitchRowBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNext,
            @NonNull StyledSwitch switchView, @NonNull AppCompatTextView tvMain,
            @NonNull AppCompatTextView tvTwo) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so parent supplies layout parameters. A non-null parent is needed
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.view_success_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SwitchRowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // There are four lookups, with btnContinue first, so its absence is reported before
            // the switch is checked.
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.sEnableFingerprint;
            // sEnableFingerprint must be the custom StyledSwitch. A plain Switch under this id
            // throws ClassCastException.
            StyledSwitch sEnableFingerprint = rootView.findViewById(id);
            if (sEnableFingerprint == null) {
                break missingId;
            }

            id = R.id.tvEnableFingerprint;
            AppCompatTextView tvEnableFingerprint = rootView.findViewById(id);
            if (tvEnableFingerprint == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The root cast throws unless the layout root is a ConstraintLayout.
            return new SwitchRowBinding((ConstraintLayout) rootView, btnContinue,
                    sEnableFingerprint, tvEnableFingerprint, tvTitle);
        }
        // For a missing tvEnableFingerprint, the message ends in id/tvEnableFingerprint.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
