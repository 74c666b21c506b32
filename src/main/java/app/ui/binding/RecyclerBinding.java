package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; getRoot returns the ConstraintLayout given to the constructor.
 */
public final class RecyclerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * mapStart is declared as a RecyclerView. ivSignals and ivTransports differ in type.
     */
    public RecyclerBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivSignals,
            @NonNull ImageView ivTransports, @NonNull RecyclerView mapStart,
            @NonNull TextView tvName) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
