package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prinora.school.component.UnderlineTextView;

/**
 * The root is a NestedScrollView, so getRoot hands callers the scrolling container itself rather
 * than an inner layout.
 */
public final class NestedFormBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView rootView;

    /**
     * Every view argument is marked non-null. The instance exposes rootView as its only public
     * field.
     */
    public NestedFormBinding(@NonNull NestedScrollView rootView, @NonNull Button button,
            @NonNull AppCompatImageView ivLogo, @NonNull Space space,
            @NonNull TextInputEditText etSecondInput, @NonNull TextInputLayout etFirstInputLayout,
            @NonNull TextView tvTitle, @NonNull UnderlineTextView tvConfirm,
            @NonNull TextView tvVersion) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
