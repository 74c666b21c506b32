/*
 * Holds typed references to the views of the attendance row layout, so callers don't look them up
 * again. inflate creates the row and hands it to bind, which finds each required view by id, stops
 * at the first one absent, and only then builds the binding. The fields are final and set once, so
 * a binding stays tied to the one row view it was made for.
 */
package com.prinora.school.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

/**
 * One student row of the attendance list: the three states in rgState and the call icon.
 */
public final class ItemMonitorAttendanceStudentBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Group gExtraInsets;

    @NonNull
    public final ImageView ivPhone;

    @NonNull
    public final RadioButton rbAbsent;

    @NonNull
    public final RadioButton rbInBusOrDropped;

    @NonNull
    public final RadioButton rbNotified;

    @NonNull
    public final RadioGroup rgState;

    @NonNull
    public final TextView tvStudentDescription;

    @NonNull
    public final TextView tvStudentName;

    @NonNull
    public final TextView tvStudentSchoolComment;

    public ItemMonitorAttendanceStudentBinding(@NonNull ConstraintLayout rootView,
            @NonNull Group gExtraInsets, @NonNull ImageView ivPhone, @NonNull RadioButton rbAbsent,
            @NonNull RadioButton rbInBusOrDropped, @NonNull RadioButton rbNotified,
            @NonNull RadioGroup rgState, @NonNull Space sExtraInset,
            @NonNull TextView tvStudentDescription, @NonNull TextView tvStudentName,
            @NonNull TextView tvStudentSchoolComment) {
        this.rootView = rootView;
        this.gExtraInsets = gExtraInsets;
        this.ivPhone = ivPhone;
        this.rbAbsent = rbAbsent;
        this.rbInBusOrDropped = rbInBusOrDropped;
        this.rbNotified = rbNotified;
        this.rgState = rgState;
        this.tvStudentDescription = tvStudentDescription;
        this.tvStudentName = tvStudentName;
        this.tvStudentSchoolComment = tvStudentSchoolComment;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMonitorAttendanceStudentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is inflated with attachToRoot false even when it will be attached. Inflating
        // into the parent would return the parent rather than the row, and bind needs the row. The
        // parent still supplies the layout params.
        View root = inflater.inflate(R.layout.item_monitor_attendance_student, parent, false);
        // When attachToParent is true, parent must not be null, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        // All checks live in bind, so inflate and bind fail the same way on a layout without a
        // required view.
        return bind(root);
    }

    @NonNull
    public static ItemMonitorAttendanceStudentBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so after a break it names exactly the
        // view that was not found.
        int id;
        // Each null lookup breaks out of this labelled block. The lookups run in a fixed order, so
        // if both rbAbsent and rgState are absent, the error names rbAbsent.
        missingId: {
            id = R.id.gExtraInsets;
            Group gExtraInsets = rootView.findViewById(id);
            if (gExtraInsets == null) {
                break missingId;
            }

            id = R.id.ivPhone;
            ImageView ivPhone = rootView.findViewById(id);
            if (ivPhone == null) {
                break missingId;
            }

            id = R.id.rbAbsent;
            RadioButton rbAbsent = rootView.findViewById(id);
            if (rbAbsent == null) {
                break missingId;
            }

            id = R.id.rbInBusOrDropped;
            RadioButton rbInBusOrDropped = rootView.findViewById(id);
            if (rbInBusOrDropped == null) {
                break missingId;
            }

            id = R.id.rbNotified;
            RadioButton rbNotified = rootView.findViewById(id);
            if (rbNotified == null) {
                break missingId;
            }

            id = R.id.rgState;
            RadioGroup rgState = rootView.findViewById(id);
            if (rgState == null) {
                break missingId;
            }

            id = R.id.sExtraInset;
            Space sExtraInset = rootView.findViewById(id);
            if (sExtraInset == null) {
                break missingId;
            }

            id = R.id.tvStudentDescription;
            TextView tvStudentDescription = rootView.findViewById(id);
            if (tvStudentDescription == null) {
                break missingId;
            }

            id = R.id.tvStudentName;
            TextView tvStudentName = rootView.findViewById(id);
            if (tvStudentName == null) {
                break missingId;
            }

            id = R.id.tvStudentSchoolComment;
            TextView tvStudentSchoolComment = rootView.findViewById(id);
            if (tvStudentSchoolComment == null) {
                break missingId;
            }
            // Reached only when every view was found. The cast requires the layout's root to be a
            // ConstraintLayout; any other root throws ClassCastException here.
            return new ItemMonitorAttendanceStudentBinding((ConstraintLayout) rootView,
                    gExtraInsets, ivPhone, rbAbsent, rbInBusOrDropped, rbNotified, rgState,
                    sExtraInset, tvStudentDescription, tvStudentName, tvStudentSchoolComment);
        }
        // getResourceName gives the full package:id/entry name, for example one ending in
        // id/ivPhone, so the message says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
