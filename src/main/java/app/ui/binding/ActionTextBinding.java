package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; getRoot returns the ConstraintLayout given to the constructor.
 */
public final class ActionTextBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public ActionTextBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull AppCompatTextView tvMain) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
