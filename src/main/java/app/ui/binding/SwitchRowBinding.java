package app.ui.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.component.StyledSwitch;

/**
 * Root-only binding; getRoot returns the ConstraintLayout given to the constructor.
 */
public final class SwitchRowBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * tvMain and tvTwo share a type, so only their position tells them apart.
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
}
