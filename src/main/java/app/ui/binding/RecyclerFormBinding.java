/*
 * Binds the view_message_board layout: a send button, a shadow image, a RecyclerView, a
 * TextInputEditText with its layout, and two text views. bind checks all seven and returns a
 * binding that holds only the root ConstraintLayout, so callers reach each child through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.R;

public final class RecyclerFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The parameters take bind's views by position: btNext gets btnSend, etHeaderImage ivShadow,
     * rvList rvMessages, etInput tietMessage, etInputLayout tilMessage, tvTitle tvTitle and
     * tvVersion tvWarning.
     */
    public RecyclerFormBinding(@NonNull ConstraintLayout rootView, @NonNull Button btNext,
            @NonNull ImageView etHeaderImage, @NonNull RecyclerView rvList,
            @NonNull TextInputEditText etInput, @NonNull TextInputLayout etInputLayout,
            @NonNull TextView tvTitle, @NonNull AppCompatTextView tvVersion) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. attachToParent true calls addView on parent, which must then be
        // non-null.
        View root = inflater.inflate(R.layout.view_message_board, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Seven lookups run in alphabetical id order. The first absent one leaves the block
            // with id set to it.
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

            id = R.id.rvMessages;
            RecyclerView rvMessages = rootView.findViewById(id);
            if (rvMessages == null) {
                break missingId;
            }

            // tietMessage and tilMessage are separate lookups, so the input and its
            // TextInputLayout each need their own id.
            id = R.id.tietMessage;
            TextInputEditText tietMessage = rootView.findViewById(id);
            if (tietMessage == null) {
                break missingId;
            }

            id = R.id.tilMessage;
            TextInputLayout tilMessage = rootView.findViewById(id);
            if (tilMessage == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // tvWarning is declared as AppCompatTextView, while tvTitle is a plain TextView. A
            // widget type that does not match throws ClassCastException.
            id = R.id.tvWarning;
            AppCompatTextView tvWarning = rootView.findViewById(id);
            if (tvWarning == null) {
                break missingId;
            }
            // The root cast throws unless the root is a ConstraintLayout.
            return new RecyclerFormBinding((ConstraintLayout) rootView, btnSend, ivShadow,
                    rvMessages, tietMessage, tilMessage, tvTitle, tvWarning);
        }
        // With only tvWarning missing, all six earlier lookups succeed and the message ends in
        // id/tvWarning.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
