/*
 * Binds the view_map layout, whose FrameLayout root contains a MapView, a CoordinatorLayout,
 * buttons, text views and three sub-views that get their own bindings. bind checks each child in
 * order. It passes header to HeaderBinding.bind, mapToolbar to AttendanceToolbarBinding.bind and
 * vBottomPanel to IncludedLayoutBinding.bind as soon as each one is found. The fields are named by
 * role rather than by id, and some constructor parameters feed fields with different names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinora.school.R;
import com.prinora.school.component.OutlineTextView;

public final class MainScreenBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Holds btnCenter, a FloatingActionButton.
     */
    @NonNull
    public final FloatingActionButton actionButton;

    /**
     * firstButton, secondButton and thirdButton hold btnFirst, btnSecond and btnThird.
     */
    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Button thirdButton;

    /**
     * Holds clCoordinator.
     */
    @NonNull
    public final CoordinatorLayout coordinator;

    /**
     * Holds flWrapper. flGroup is also required by bind but has no field.
     */
    @NonNull
    public final FrameLayout container;

    /**
     * The HeaderBinding built from the view with id header. Its titleText field reaches that
     * header's tvHeaderTitle.
     */
    @NonNull
    public final HeaderBinding formSection;

    /**
     * Holds llButtons.
     */
    @NonNull
    public final LinearLayout buttonRow;

    /**
     * The AttendanceToolbarBinding built from the mapToolbar view. It gives access to that
     * toolbar's floating buttons and llContent.
     */
    @NonNull
    public final AttendanceToolbarBinding toolbarSection;

    /**
     * Holds the Google Maps MapView found under mapView.
     */
    @NonNull
    public final MapView mapView;

    /**
     * Holds otvTitle.
     */
    @NonNull
    public final OutlineTextView outlineText;

    /**
     * Set from the constructor's secondText parameter, which bind fills with tvSubtitle.
     */
    @NonNull
    public final TextView firstText;

    /**
     * Set from the tvMain parameter, which bind fills with tvTitle.
     */
    @NonNull
    public final TextView secondText;

    /**
     * The IncludedLayoutBinding built from the vBottomPanel view, not from the view with id
     * header. The header id feeds formSection instead.
     */
    @NonNull
    public final IncludedLayoutBinding header;

    /**
     * The parameters are matched by position. flGroup and flWrapper both arrive, but only
     * flWrapper is stored, as container. The secondText and tvMain parameters become the firstText
     * and secondText fields.
     */
    public MainScreenBinding(@NonNull FrameLayout rootView,
            @NonNull FloatingActionButton actionButton, @NonNull Button firstButton,
            @NonNull Button secondButton, @NonNull Button thirdButton,
            @NonNull CoordinatorLayout coordinator, @NonNull FrameLayout flGroup,
            @NonNull FrameLayout flWrapper, @NonNull HeaderBinding formSection,
            @NonNull LinearLayout llButtons, @NonNull AttendanceToolbarBinding toolbarSection,
            @NonNull MapView mapView, @NonNull OutlineTextView outlineText,
            @NonNull TextView secondText, @NonNull TextView tvMain,
            @NonNull IncludedLayoutBinding header) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.coordinator = coordinator;
        this.container = flWrapper;
        this.formSection = formSection;
        this.buttonRow = llButtons;
        this.toolbarSection = toolbarSection;
        this.mapView = mapView;
        this.outlineText = outlineText;
        this.firstText = secondText;
        this.secondText = tvMain;
        this.header = header;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // view_map is inflated detached. With attachToParent true the view is then added to
        // parent, which must be non-null.
        View root = inflater.inflate(R.layout.view_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.btnCenter;
            FloatingActionButton btnCenter = rootView.findViewById(id);
            if (btnCenter == null) {
                break missingId;
            }

            id = R.id.btnFirst;
            Button btnFirst = rootView.findViewById(id);
            if (btnFirst == null) {
                break missingId;
            }

            id = R.id.btnSecond;
            Button btnSecond = rootView.findViewById(id);
            if (btnSecond == null) {
                break missingId;
            }

            id = R.id.btnThird;
            Button btnThird = rootView.findViewById(id);
            if (btnThird == null) {
                break missingId;
            }

            id = R.id.clCoordinator;
            CoordinatorLayout clCoordinator = rootView.findViewById(id);
            if (clCoordinator == null) {
                break missingId;
            }

            id = R.id.flGroup;
            FrameLayout flGroup = rootView.findViewById(id);
            if (flGroup == null) {
                break missingId;
            }

            id = R.id.flWrapper;
            FrameLayout flWrapper = rootView.findViewById(id);
            if (flWrapper == null) {
                break missingId;
            }

            id = R.id.header;
            // Looked up as a plain View and handed to HeaderBinding.bind, which casts it to
            // ConstraintLayout and requires ivHeaderIcon and tvHeaderTitle inside it.
            View header = rootView.findViewById(id);
            if (header == null) {
                break missingId;
            }
            // A missing ivHeaderIcon inside the header throws from HeaderBinding.bind with that
            // id. The error can therefore name a child of the header rather than an id checked in
            // this method.
            HeaderBinding binding_header = HeaderBinding.bind(header);

            id = R.id.llButtons;
            LinearLayout llButtons = rootView.findViewById(id);
            if (llButtons == null) {
                break missingId;
            }

            id = R.id.mapToolbar;
            View mapToolbar = rootView.findViewById(id);
            if (mapToolbar == null) {
                break missingId;
            }
            // AttendanceToolbarBinding.bind requires this view to be a PassthroughToolbar with
            // seven children of its own. If any of those is missing, binding stops here, before
            // mapView is looked up.
            AttendanceToolbarBinding binding_mapToolbar = AttendanceToolbarBinding.bind(mapToolbar);

            id = R.id.mapView;
            MapView mapView = rootView.findViewById(id);
            if (mapView == null) {
                break missingId;
            }

            id = R.id.otvTitle;
            OutlineTextView otvTitle = rootView.findViewById(id);
            if (otvTitle == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView tvSubtitle = rootView.findViewById(id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.vBottomPanel;
            View vBottomPanel = rootView.findViewById(id);
            if (vBottomPanel == null) {
                break missingId;
            }
            // IncludedLayoutBinding.bind runs only after every other view_map child has been
            // found.
            IncludedLayoutBinding binding_vBottomPanel = IncludedLayoutBinding.bind(vBottomPanel);
            // The argument order decides the fields: tvSubtitle lands in firstText, tvTitle in
            // secondText and the vBottomPanel binding in header.
            return new MainScreenBinding((FrameLayout) rootView, btnCenter, btnFirst, btnSecond,
                    btnThird, clCoordinator, flGroup, flWrapper, binding_header, llButtons,
                    binding_mapToolbar, mapView, otvTitle, tvSubtitle, tvTitle,
                    binding_vBottomPanel);
        }
        // Only ids checked directly in this method reach this line. Failures inside
        // HeaderBinding.bind or AttendanceToolbarBinding.bind throw from there with their own id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
