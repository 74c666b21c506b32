/*
 * Wraps the absences list layout's FrameLayout root. bind requires rvAbsences to exist below that
 * root and passes it to the constructor, which keeps only the root. If the list is missing, bind
 * throws a NullPointerException naming rvAbsences.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

/**
 * The list of a parent's students and their absences. The fragment finds the list by id.
 */
public final class ParentAbsencesBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public ParentAbsencesBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvAbsences) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ParentAbsencesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the layout's own root, which is attached by hand afterwards;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_parent_absences, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParentAbsencesBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rvAbsences;
            RecyclerView rvAbsences = rootView.findViewById(id);
            if (rvAbsences == null) {
                break missingId;
            }
            // The cast throws ClassCastException when the layout root is not a FrameLayout.
            return new ParentAbsencesBinding((FrameLayout) rootView, rvAbsences);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
