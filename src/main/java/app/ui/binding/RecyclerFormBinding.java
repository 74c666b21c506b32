package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Root-only binding; getRoot returns the ConstraintLayout given to the constructor.
 */
public final class RecyclerFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * etHeaderImage is an ImageView. tvVersion here is an AppCompatTextView, while tvTitle is a
     * plain TextView.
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
}
