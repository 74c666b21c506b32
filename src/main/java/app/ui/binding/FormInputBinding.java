/*
 * Binds the view_add_lost_item layout, which requires ten children: a send button, a shadow image,
 * a scroll view, two TextInputEditText fields with their layouts, and three text views. Only the
 * send button and the two input fields are stored, under names that differ from the ids, so the
 * other children are reached through getRoot.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.R;

public final class FormInputBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds btnSend.
     */
    @NonNull
    public final Button btNextTwo;

    /**
     * Holds tietMessage. bind passes the message field before the subject field, so the first
     * input is the message.
     */
    @NonNull
    public final TextInputEditText etInputOne;

    /**
     * Holds tietSubject, the second input in bind's argument order.
     */
    @NonNull
    public final TextInputEditText etInputTwo;

    /**
     * The parameters take bind's views in order: ivSquareLogo gets ivShadow, nsvForm svContent,
     * etInputLayoutOne tilMessage, etInputLayoutTwo tilSubject, tvCaption tvSubtitle, tvTitle
     * tvTitle and tvVersion tvWarning. Only the button and the two inputs are kept.
     */
    public FormInputBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNextTwo,
            @NonNull ImageView ivSquareLogo, @NonNull NestedScrollView nsvForm,
            @NonNull TextInputEditText etInputOne, @NonNull TextInputEditText etInputTwo,
            @NonNull TextInputLayout etInputLayoutOne, @NonNull TextInputLayout etInputLayoutTwo,
            @NonNull AppCompatTextView tvCaption, @NonNull AppCompatTextView tvTitle,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
        this.btNextTwo = btNextTwo;
        this.etInputOne = etInputOne;
        this.etInputTwo = etInputTwo;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FormInputBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null. The view is first inflated detached,
        // so bind always sees the new root.
        View root = inflater.inflate(R.layout.view_add_lost_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FormInputBinding bind(@NonNull View rootView) {
        int id;
        // The lookups follow alphabetical id order, which is also the constructor's argument
        // order. A missing tvWarning is reported only after all nine earlier views have been
        // found.
        missingId: {
            id = R.id.btnSend;
            Button btnSend = rootView.findViewById(id);
            if (btnSend == null) {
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

            id = R.id.tietMessage;
            TextInputEditText tietMessage = rootView.findViewById(id);
            if (tietMessage == null) {
                break missingId;
            }

            id = R.id.tietSubject;
            TextInputEditText tietSubject = rootView.findViewById(id);
            if (tietSubject == null) {
                break missingId;
            }

            id = R.id.tilMessage;
            TextInputLayout tilMessage = rootView.findViewById(id);
            if (tilMessage == null) {
                break missingId;
            }

            id = R.id.tilSubject;
            TextInputLayout tilSubject = rootView.findViewById(id);
            if (tilSubject == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            AppCompatTextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            // tvTitle is an AppCompatTextView here but tvWarning is a plain TextView. The widget
            // types in the layout must match, or the assignment throws ClassCastException.
            id = R.id.tvTitle;
            AppCompatTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvWarning;
            TextView tvWarning = rootView.findViewById(id);
            if (tvWarning == null) {
                break missingId;
            }
            return new FormInputBinding((ConstraintLayout) rootView, btnSend, ivShadow, svContent,
                    tietMessage, tietSubject, tilMessage, tilSubject, tvSubtitle, tvTitle,
                    tvWarning);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
