package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.component.UnderlineTextView;

/**
 * Root-only binding; getRoot returns the ConstraintLayout given to the constructor.
 */
public final class EditTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * etSliDel is a plain EditText, while the layout argument that goes with it is a
     * TextInputLayout.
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
}
