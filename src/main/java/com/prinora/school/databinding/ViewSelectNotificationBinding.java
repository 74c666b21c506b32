/*
 * Binds the route notification choices layout. inflate creates it, and bind checks that the
 * continue button, the five StyledCheckBox views and the shadow image all exist before building
 * the binding. Only the root view is stored in a field, so code holding the binding reaches the
 * children through that root.
 */
package com.prinora.school.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;
import com.prinora.school.component.StyledCheckBox;

/**
 * The notification choices of a route. The fragment finds the views by id.
 */
public final class ViewSelectNotificationBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    public ViewSelectNotificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnContinue,
            @NonNull StyledCheckBox cbArriveBusStop, @NonNull StyledCheckBox cbArriveSchool,
            @NonNull StyledCheckBox cbFiveMinutes, @NonNull StyledCheckBox cbLeaveSchool,
            @NonNull StyledCheckBox cbTenMinutes, @NonNull ImageView ivShadow) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSelectNotificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that bind receives the inflated root rather than the parent.
        // When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.view_select_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSelectNotificationBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in this order and stop at the first null, leaving id set to that view's
        // id.
        missingId: {
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            id = R.id.cbArriveBusStop;
            StyledCheckBox cbArriveBusStop = rootView.findViewById(id);
            if (cbArriveBusStop == null) {
                break missingId;
            }

            id = R.id.cbArriveSchool;
            StyledCheckBox cbArriveSchool = rootView.findViewById(id);
            if (cbArriveSchool == null) {
                break missingId;
            }

            id = R.id.cbFiveMinutes;
            StyledCheckBox cbFiveMinutes = rootView.findViewById(id);
            if (cbFiveMinutes == null) {
                break missingId;
            }

            id = R.id.cbLeaveSchool;
            StyledCheckBox cbLeaveSchool = rootView.findViewById(id);
            if (cbLeaveSchool == null) {
                break missingId;
            }

            id = R.id.cbTenMinutes;
            StyledCheckBox cbTenMinutes = rootView.findViewById(id);
            if (cbTenMinutes == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }
            // Reached only when every view was found. The root must be a ConstraintLayout or the
            // cast throws.
            return new ViewSelectNotificationBinding((ConstraintLayout) rootView, btnContinue,
                    cbArriveBusStop, cbArriveSchool, cbFiveMinutes, cbLeaveSchool, cbTenMinutes,
                    ivShadow);
        }
        // The thrown message names the first view not found by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
