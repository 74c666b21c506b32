/*
 * Binds the item_monitor_attendance_header layout: a StyledCheckBox and five text views, all
 * required. bind resolves each child by id in a fixed order. It stores them in generic fields
 * whose names do not follow the ids, so the mapping is set by argument position in the constructor
 * call at the end of bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;
import com.prinora.school.component.StyledCheckBox;

public final class CheckBoxFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds the checkbox found under cbToggleStudents.
     */
    @NonNull
    public final StyledCheckBox checkBox;

    /**
     * Filled with tvArrivalEstimation, the second view bind passes.
     */
    @NonNull
    public final TextView firstText;

    /**
     * Filled with tvStopAddress from bind.
     */
    @NonNull
    public final TextView secondText;

    /**
     * Filled with tvStopTitle from bind.
     */
    @NonNull
    public final TextView thirdText;

    /**
     * Filled with tvStudentsIntroTitle from bind.
     */
    @NonNull
    public final TextView fourthText;

    /**
     * Filled with tvTitle, the last view bind looks up.
     */
    @NonNull
    public final TextView fifthText;

    public CheckBoxFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull StyledCheckBox checkBox, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
            @NonNull TextView fifthText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckBoxFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because the detached view is added with
        // addView before bind runs.
        View root = inflater.inflate(R.layout.item_monitor_attendance_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckBoxFormBinding bind(@NonNull View rootView) {
        int id;
        // Six lookups run in order, and the first missing id is the one reported. For instance,
        // the exception names tvStopTitle when only that view is absent.
        missingId: {
            id = R.id.cbToggleStudents;
            StyledCheckBox cbToggleStudents = rootView.findViewById(id);
            if (cbToggleStudents == null) {
                break missingId;
            }

            id = R.id.tvArrivalEstimation;
            TextView tvArrivalEstimation = rootView.findViewById(id);
            if (tvArrivalEstimation == null) {
                break missingId;
            }

            id = R.id.tvStopAddress;
            TextView tvStopAddress = rootView.findViewById(id);
            if (tvStopAddress == null) {
                break missingId;
            }

            id = R.id.tvStopTitle;
            TextView tvStopTitle = rootView.findViewById(id);
            if (tvStopTitle == null) {
                break missingId;
            }

            id = R.id.tvStudentsIntroTitle;
            TextView tvStudentsIntroTitle = rootView.findViewById(id);
            if (tvStudentsIntroTitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The argument order here decides which field gets which view. Reordering the lookups
            // above leaves the fields unchanged, but swapping these arguments does not.
            return new CheckBoxFormBinding((ConstraintLayout) rootView, cbToggleStudents,
                    tvArrivalEstimation, tvStopAddress, tvStopTitle, tvStudentsIntroTitle, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
