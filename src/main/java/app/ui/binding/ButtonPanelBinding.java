/*
 * Binds the item_monitor_attendance_end_buttons layout. Its only required child is btnPositive,
 * which is exposed as the button field next to the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class ButtonPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    /**
     * The button passed here becomes the public button field. bind supplies the view with id
     * btnPositive.
     */
    public ButtonPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false. When attachToParent is true, the parent must be non-null,
        // because addView is called on it afterwards.
        View root = inflater.inflate(R.layout.item_monitor_attendance_end_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        int id;
        // There is a single lookup, so the only failure is a missing btnPositive, and the
        // exception then names that id.
        missingId: {
            id = R.id.btnPositive;
            Button btnPositive = rootView.findViewById(id);
            if (btnPositive == null) {
                break missingId;
            }
            return new ButtonPanelBinding((ConstraintLayout) rootView, btnPositive);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
