/*
 * Checks five children of the view_change_account layout before building the binding. The fields
 * it keeps are the continue button and one text view. The image, the scroll view and the title
 * must exist, but callers reach them only through getRoot.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class ButtonNestedBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    /**
     * Holds the tvVersion constructor argument, which bind fills with the view found under
     * tvAskConfirmation.
     */
    @NonNull
    public final AppCompatTextView textView;

    /**
     * The parameter names differ from the ids bind finds: button receives btnContinue,
     * ivSquareLogo receives ivShadow, nsvContent receives svContent, tvVersion receives
     * tvAskConfirmation and tvMain receives tvTitle. Besides the root, only button and tvVersion
     * are stored.
     */
    public ButtonNestedBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull ImageView ivSquareLogo, @NonNull NestedScrollView nsvContent,
            @NonNull AppCompatTextView tvVersion, @NonNull TextView tvMain) {
        this.rootView = rootView;
        this.button = button;
        this.textView = tvVersion;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonNestedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_change_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonNestedBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order decides which id is reported. If both ivShadow and tvTitle are missing,
        // the exception names ivShadow.
        missingId: {
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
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

            id = R.id.tvAskConfirmation;
            AppCompatTextView tvAskConfirmation = rootView.findViewById(id);
            if (tvAskConfirmation == null) {
                break missingId;
            }

            // tvTitle is looked up as a plain TextView, while tvAskConfirmation is an
            // AppCompatTextView. The widget types in the layout must match these declarations.
            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // Casting the root throws ClassCastException unless the layout's root is a
            // ConstraintLayout.
            return new ButtonNestedBinding((ConstraintLayout) rootView, btnContinue, ivShadow,
                    svContent, tvAskConfirmation, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
