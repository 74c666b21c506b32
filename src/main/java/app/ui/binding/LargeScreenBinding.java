/*
 * Checks twenty-five children of the view_route_info layout before it builds the binding. The
 * constructor's parameter names do not match the ids bind finds, and only the root is stored, so
 * callers reach every child through getRoot and findViewById. The lookups in bind run in
 * alphabetical id order, which is also the constructor's argument order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

/**
 * getRoot from the ViewBinding interface is the only accessor for the whole screen.
 */
public final class LargeScreenBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Mapping by position from bind: ivButton gets ivClickBusLine, ivCancel ivClickMyBusStop,
     * ivMinimap ivClickStudentLine, ivMinimapCursor ivShadow, llCustomLeq llRouteInfoContainer,
     * llCustomRemoteLeq llStudents, rlDamping rlBusLine, rlDelta rlMyBusStop, rvItems rvStops and
     * svItem svContent.
     */
    public LargeScreenBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
            @NonNull AppCompatImageView ivButton, @NonNull AppCompatImageView ivCancel,
            @NonNull AppCompatImageView ivMinimap, @NonNull ImageView ivMinimapCursor,
            @NonNull LinearLayout llCustomLeq, @NonNull LinearLayout llCustomRemoteLeq,
            @NonNull RelativeLayout rlDamping, @NonNull RelativeLayout rlDelta,
            @NonNull RecyclerView rvItems, @NonNull NestedScrollView svItem,
            @NonNull TextView tvAltitude, @NonNull TextView tvAltitudeValue,
            @NonNull TextView tvAverageSpeedValue, @NonNull TextView tvMeasuredValue,
            @NonNull TextView tvSatellitesValue, @NonNull TextView tvDeltaValue,
            @NonNull TextView tvDegreesCheck, @NonNull TextView tvDegreesValue,
            @NonNull TextView tvDirectionValue, @NonNull TextView tvDistanceValue,
            @NonNull TextView tvDistanceTitle, @NonNull TextView tvOtherDamping,
            @NonNull TextView tvOtherDampingTitle, @NonNull TextView tvOtherMinimum) {
        // The text view parameters map the same way: tvAltitude through tvOtherMinimum take
        // tvActiveInstructorName through tvTitle, in order. rootView is the only one kept.
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LargeScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so bind runs on the fresh root. parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.view_route_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LargeScreenBinding bind(@NonNull View rootView) {
        int id;
        // The twenty-five checks run in sequence. If a layout change drops one id, for example
        // tvMyBusStop, bind fails with that id after the twenty-one earlier lookups have
        // succeeded.
        missingId: {
            id = R.id.btnContinue;
            Button btnContinue = rootView.findViewById(id);
            if (btnContinue == null) {
                break missingId;
            }

            // ivClickBusLine, ivClickMyBusStop and ivClickStudentLine must be AppCompatImageView,
            // while ivShadow is a plain ImageView. A widget of another type under these ids throws
            // ClassCastException at the assignment.
            id = R.id.ivClickBusLine;
            AppCompatImageView ivClickBusLine = rootView.findViewById(id);
            if (ivClickBusLine == null) {
                break missingId;
            }

            id = R.id.ivClickMyBusStop;
            AppCompatImageView ivClickMyBusStop = rootView.findViewById(id);
            if (ivClickMyBusStop == null) {
                break missingId;
            }

            id = R.id.ivClickStudentLine;
            AppCompatImageView ivClickStudentLine = rootView.findViewById(id);
            if (ivClickStudentLine == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            id = R.id.llRouteInfoContainer;
            LinearLayout llRouteInfoContainer = rootView.findViewById(id);
            if (llRouteInfoContainer == null) {
                break missingId;
            }

            // llStudents and llRouteInfoContainer are both LinearLayouts. Removing either one from
            // the layout makes bind throw, even though no field refers to it.
            id = R.id.llStudents;
            LinearLayout llStudents = rootView.findViewById(id);
            if (llStudents == null) {
                break missingId;
            }

            id = R.id.rlBusLine;
            RelativeLayout rlBusLine = rootView.findViewById(id);
            if (rlBusLine == null) {
                break missingId;
            }

            id = R.id.rlMyBusStop;
            RelativeLayout rlMyBusStop = rootView.findViewById(id);
            if (rlMyBusStop == null) {
                break missingId;
            }

            // rvStops must be a RecyclerView. It reaches the constructor as the rvItems argument.
            id = R.id.rvStops;
            RecyclerView rvStops = rootView.findViewById(id);
            if (rvStops == null) {
                break missingId;
            }

            // svContent is a NestedScrollView, passed on as svItem.
            id = R.id.svContent;
            NestedScrollView svContent = rootView.findViewById(id);
            if (svContent == null) {
                break missingId;
            }

            // Each text view and its Title counterpart, such as tvArrivalSchool and
            // tvArrivalSchoolTitle, is a separate lookup, so both ids must exist.
            id = R.id.tvActiveInstructorName;
            TextView tvActiveInstructorName = rootView.findViewById(id);
            if (tvActiveInstructorName == null) {
                break missingId;
            }

            id = R.id.tvActiveInstructorTitle;
            TextView tvActiveInstructorTitle = rootView.findViewById(id);
            if (tvActiveInstructorTitle == null) {
                break missingId;
            }

            id = R.id.tvArrivalSchool;
            TextView tvArrivalSchool = rootView.findViewById(id);
            if (tvArrivalSchool == null) {
                break missingId;
            }

            id = R.id.tvArrivalSchoolTitle;
            TextView tvArrivalSchoolTitle = rootView.findViewById(id);
            if (tvArrivalSchoolTitle == null) {
                break missingId;
            }

            id = R.id.tvAssignedInstructorNames;
            TextView tvAssignedInstructorNames = rootView.findViewById(id);
            if (tvAssignedInstructorNames == null) {
                break missingId;
            }

            id = R.id.tvAssignedInstructorTitle;
            TextView tvAssignedInstructorTitle = rootView.findViewById(id);
            if (tvAssignedInstructorTitle == null) {
                break missingId;
            }

            id = R.id.tvBusLine;
            TextView tvBusLine = rootView.findViewById(id);
            if (tvBusLine == null) {
                break missingId;
            }

            id = R.id.tvBusStopsTitle;
            TextView tvBusStopsTitle = rootView.findViewById(id);
            if (tvBusStopsTitle == null) {
                break missingId;
            }

            id = R.id.tvDepartureSchool;
            TextView tvDepartureSchool = rootView.findViewById(id);
            if (tvDepartureSchool == null) {
                break missingId;
            }

            id = R.id.tvDepartureSchoolTitle;
            TextView tvDepartureSchoolTitle = rootView.findViewById(id);
            if (tvDepartureSchoolTitle == null) {
                break missingId;
            }

            id = R.id.tvMyBusStop;
            TextView tvMyBusStop = rootView.findViewById(id);
            if (tvMyBusStop == null) {
                break missingId;
            }

            id = R.id.tvStudentsLineBody;
            TextView tvStudentsLineBody = rootView.findViewById(id);
            if (tvStudentsLineBody == null) {
                break missingId;
            }

            id = R.id.tvStudentsLineTitle;
            TextView tvStudentsLineTitle = rootView.findViewById(id);
            if (tvStudentsLineTitle == null) {
                break missingId;
            }

            // tvTitle is the last check, so it is reported only when all twenty-four other views
            // were found.
            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The arguments are passed in lookup order. Because most of them share the TextView
            // type, changing their order shifts which parameter receives which view without any
            // compile error.
            return new LargeScreenBinding((ConstraintLayout) rootView, btnContinue, ivClickBusLine,
                    ivClickMyBusStop, ivClickStudentLine, ivShadow, llRouteInfoContainer,
                    llStudents, rlBusLine, rlMyBusStop, rvStops, svContent, tvActiveInstructorName,
                    tvActiveInstructorTitle, tvArrivalSchool, tvArrivalSchoolTitle,
                    tvAssignedInstructorNames, tvAssignedInstructorTitle, tvBusLine,
                    tvBusStopsTitle, tvDepartureSchool, tvDepartureSchoolTitle, tvMyBusStop,
                    tvStudentsLineBody, tvStudentsLineTitle, tvTitle);
        }
        // getResourceName gives the full package:type/name of the failing id, so the message
        // points to the exact view missing from view_route_info.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
