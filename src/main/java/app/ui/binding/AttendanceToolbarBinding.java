/*
 * Binds the toolbar_attendance layout, whose root is a PassthroughToolbar, and exposes the two
 * floating buttons, the settings pending image and the content row as fields. inflate creates the
 * view tree and hands it to bind. bind can also take a view that is already inflated, as
 * MainScreenBinding does with its mapToolbar child. All seven child ids must resolve before a
 * binding is built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinora.school.R;
import com.prinora.school.component.PassthroughToolbar;

public final class AttendanceToolbarBinding implements ViewBinding {
    @NonNull
    public final PassthroughToolbar rootView;

    @NonNull
    public final FloatingActionButton btnAttendances;

    @NonNull
    public final FloatingActionButton btnSettings;

    /**
     * Image view found under id ivPendingBtnSettings. The ivPendingBtnAttendances view is checked
     * in bind but has no field here.
     */
    @NonNull
    public final AppCompatImageView ivPendingBtnSettings;

    @NonNull
    public final LinearLayout llContent;

    /**
     * Keeps the root and four of the looked-up children. flFirst, flSecond and
     * ivPendingBtnAttendances are taken as arguments but not stored.
     */
    public AttendanceToolbarBinding(@NonNull PassthroughToolbar rootView,
            @NonNull FloatingActionButton btnAttendances, @NonNull FloatingActionButton btnSettings,
            @NonNull FrameLayout flFirst, @NonNull FrameLayout flSecond,
            @NonNull AppCompatImageView ivPendingBtnAttendances,
            @NonNull AppCompatImageView ivPendingBtnSettings, @NonNull LinearLayout llContent) {
        this.rootView = rootView;
        this.btnAttendances = btnAttendances;
        this.btnSettings = btnSettings;
        this.ivPendingBtnSettings = ivPendingBtnSettings;
        this.llContent = llContent;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * MainScreenBinding.bind also calls this method on its mapToolbar view. A child missing here
     * therefore throws while that caller is still binding.
     */
    @NonNull
    public static AttendanceToolbarBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one leaves the block
        // and its resource name goes into the exception.
        int id;
        missingId: {
            id = R.id.btnAttendances;
            FloatingActionButton btnAttendances = rootView.findViewById(id);
            if (btnAttendances == null) {
                break missingId;
            }

            id = R.id.btnSettings;
            FloatingActionButton btnSettings = rootView.findViewById(id);
            if (btnSettings == null) {
                break missingId;
            }

            // flFirst and flSecond must exist even though the binding keeps no reference to them.
            // Removing either from the layout makes bind throw.
            id = R.id.flFirst;
            FrameLayout flFirst = rootView.findViewById(id);
            if (flFirst == null) {
                break missingId;
            }

            id = R.id.flSecond;
            FrameLayout flSecond = rootView.findViewById(id);
            if (flSecond == null) {
                break missingId;
            }

            id = R.id.ivPendingBtnAttendances;
            AppCompatImageView ivPendingBtnAttendances = rootView.findViewById(id);
            if (ivPendingBtnAttendances == null) {
                break missingId;
            }

            id = R.id.ivPendingBtnSettings;
            AppCompatImageView ivPendingBtnSettings = rootView.findViewById(id);
            if (ivPendingBtnSettings == null) {
                break missingId;
            }

            id = R.id.llContent;
            LinearLayout llContent = rootView.findViewById(id);
            if (llContent == null) {
                break missingId;
            }

            // The cast requires the root itself to be a PassthroughToolbar. Any other root type
            // throws ClassCastException.
            return new AttendanceToolbarBinding((PassthroughToolbar) rootView, btnAttendances,
                    btnSettings, flFirst, flSecond, ivPendingBtnAttendances, ivPendingBtnSettings,
                    llContent);
        }
        // getResourceName turns the failing id into a package:type/name string. For example, when
        // only the content row is missing, the name ends in id/llContent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AttendanceToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true needs a non-null parent. The view is inflated detached first, so
        // bind runs on the same root either way.
        View root = inflater.inflate(R.layout.toolbar_attendance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
