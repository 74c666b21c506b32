package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinora.school.component.OutlineTextView;

/**
 * The root is a FrameLayout. formSection and toolbarSection are nested bindings, so their views
 * are reached through those objects rather than through fields here.
 */
public final class MainScreenBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FloatingActionButton actionButton;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Button thirdButton;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final HeaderBinding formSection;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final AttendanceToolbarBinding toolbarSection;

    @NonNull
    public final MapView mapView;

    @NonNull
    public final OutlineTextView outlineText;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final IncludedLayoutBinding header;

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
        // container holds the view passed as flWrapper, and buttonRow holds llButtons. flGroup is
        // not stored.
        this.container = flWrapper;
        this.formSection = formSection;
        this.buttonRow = llButtons;
        this.toolbarSection = toolbarSection;
        this.mapView = mapView;
        this.outlineText = outlineText;
        // Field and parameter names do not line up here. firstText holds the argument named
        // secondText, and secondText holds tvMain.
        this.firstText = secondText;
        this.secondText = tvMain;
        this.header = header;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
