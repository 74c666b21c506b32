/*
 * Wraps the student absence layout with a ConstraintLayout root. bind looks up eight child views
 * by id and builds the binding only if every one exists. Otherwise it throws a
 * NullPointerException naming the first one missing. The constructor receives all eight but keeps
 * only the root, so code that needs them must look them up by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.prinora.school.R;
import com.prinora.school.component.StyledSwitch;

/**
 * A student's absence form; gSuccess replaces gInput once it is saved. The fragment finds the
 * views by id.
 */
public final class ParentStudentAbsenceBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Performs no checks of its own; only bind verifies that the views exist.
     */
    public ParentStudentAbsenceBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnConfirm, @NonNull Group gInput, @NonNull Group gSuccess,
            @NonNull StyledSwitch sAfternoonBus, @NonNull StyledSwitch sMorningBus,
            @NonNull TextInputEditText tietComment,
            @NonNull AppCompatTextView tvConfirm, @NonNull AppCompatTextView tvSuccessMessage) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ParentStudentAbsenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the layout's own root, which is attached by hand afterwards;
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_parent_student_absence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParentStudentAbsenceBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so after a break it still holds the id that came back
        // null.
        int id;
        // Lookups run in parameter order. If btnConfirm, gInput and gSuccess are found but
        // sAfternoonBus is not, the exception names sAfternoonBus and the remaining four ids are
        // never looked up.
        missingId: {
            id = R.id.btnConfirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.gInput;
            Group gInput = rootView.findViewById(id);
            if (gInput == null) {
                break missingId;
            }

            id = R.id.gSuccess;
            Group gSuccess = rootView.findViewById(id);
            if (gSuccess == null) {
                break missingId;
            }

            id = R.id.sAfternoonBus;
            StyledSwitch sAfternoonBus = rootView.findViewById(id);
            if (sAfternoonBus == null) {
                break missingId;
            }

            id = R.id.sMorningBus;
            StyledSwitch sMorningBus = rootView.findViewById(id);
            if (sMorningBus == null) {
                break missingId;
            }

            id = R.id.tietComment;
            TextInputEditText tietComment = rootView.findViewById(id);
            if (tietComment == null) {
                break missingId;
            }

            id = R.id.tvConfirm;
            AppCompatTextView tvConfirm = rootView.findViewById(id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tvSuccessMessage;
            AppCompatTextView tvSuccessMessage = rootView.findViewById(id);
            if (tvSuccessMessage == null) {
                break missingId;
            }
            return new ParentStudentAbsenceBinding((ConstraintLayout) rootView, btnConfirm, gInput,
                    gSuccess, sAfternoonBus, sMorningBus, tietComment, tvConfirm, tvSuccessMessage);
        }
        // getResourceName gives the package:type/name form for the message, and the exception
        // aborts the caller's inflate or bind.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
