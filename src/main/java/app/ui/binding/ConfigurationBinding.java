/*
 * Wraps the inflated settings layout and keeps non-null references to its seven rows and two
 * switches. inflate always inflates without attaching, adds the root to the parent itself when
 * asked, and hands that root to bind. bind looks each view up by id in a fixed order and builds
 * the binding only when all nine are found; otherwise it throws NullPointerException naming the
 * first missing id. The constructor does no checks, so only bind guarantees that the views exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;
import com.prinora.school.component.StyledSwitch;

/**
 * The settings screen: one clickable row per setting, two of them with a switch.
 */
public final class ConfigurationBinding implements ViewBinding {
    /**
     * getRoot returns this view. bind casts the inflated root to NestedScrollView, so a layout
     * with a different root type fails with ClassCastException.
     */
    @NonNull
    public final NestedScrollView rootView;

    @NonNull
    public final LinearLayout llConfigurationChangeName;

    @NonNull
    public final LinearLayout llConfigurationChangePassword;

    @NonNull
    public final LinearLayout llConfigurationChangePhone;

    @NonNull
    public final LinearLayout llConfigurationFingerprint;

    @NonNull
    public final LinearLayout llConfigurationMapType;

    @NonNull
    public final LinearLayout llConfigurationNotifications;

    @NonNull
    public final LinearLayout llConfigurationUsePassword;

    @NonNull
    public final StyledSwitch sEnableFingerprint;

    @NonNull
    public final StyledSwitch sEnableUsePassword;

    /**
     * Stores the references exactly as given, with no checks; inflate and bind are the paths that
     * validate them.
     */
    public ConfigurationBinding(@NonNull NestedScrollView rootView,
            @NonNull LinearLayout llConfigurationChangeName,
            @NonNull LinearLayout llConfigurationChangePassword,
            @NonNull LinearLayout llConfigurationChangePhone,
            @NonNull LinearLayout llConfigurationFingerprint,
            @NonNull LinearLayout llConfigurationMapType,
            @NonNull LinearLayout llConfigurationNotifications,
            @NonNull LinearLayout llConfigurationUsePassword,
            @NonNull StyledSwitch sEnableFingerprint, @NonNull StyledSwitch sEnableUsePassword) {
        this.rootView = rootView;
        this.llConfigurationChangeName = llConfigurationChangeName;
        this.llConfigurationChangePassword = llConfigurationChangePassword;
        this.llConfigurationChangePhone = llConfigurationChangePhone;
        this.llConfigurationFingerprint = llConfigurationFingerprint;
        this.llConfigurationMapType = llConfigurationMapType;
        this.llConfigurationNotifications = llConfigurationNotifications;
        this.llConfigurationUsePassword = llConfigurationUsePassword;
        this.sEnableFingerprint = sEnableFingerprint;
        this.sEnableUsePassword = sEnableUsePassword;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfigurationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout's own root rather than parent,
        // which is what bind needs; the root is then attached by hand. parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.view_configuration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfigurationBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the view
        // that came back null.
        int id;
        // The labeled block lets each failed lookup jump straight to the throw below, skipping the
        // constructor call.
        missingId: {
            id = R.id.llConfigurationChangeName;
            LinearLayout llConfigurationChangeName = rootView.findViewById(id);
            if (llConfigurationChangeName == null) {
                break missingId;
            }

            id = R.id.llConfigurationChangePassword;
            LinearLayout llConfigurationChangePassword = rootView.findViewById(id);
            if (llConfigurationChangePassword == null) {
                break missingId;
            }

            id = R.id.llConfigurationChangePhone;
            LinearLayout llConfigurationChangePhone = rootView.findViewById(id);
            if (llConfigurationChangePhone == null) {
                break missingId;
            }

            id = R.id.llConfigurationFingerprint;
            LinearLayout llConfigurationFingerprint = rootView.findViewById(id);
            if (llConfigurationFingerprint == null) {
                break missingId;
            }

            // Example: if the first four rows are found but this one is missing, the break leaves
            // id at llConfigurationMapType and the message names that resource; the later ids are
            // never looked up.
            id = R.id.llConfigurationMapType;
            LinearLayout llConfigurationMapType = rootView.findViewById(id);
            if (llConfigurationMapType == null) {
                break missingId;
            }

            id = R.id.llConfigurationNotifications;
            LinearLayout llConfigurationNotifications = rootView.findViewById(id);
            if (llConfigurationNotifications == null) {
                break missingId;
            }

            id = R.id.llConfigurationUsePassword;
            LinearLayout llConfigurationUsePassword = rootView.findViewById(id);
            if (llConfigurationUsePassword == null) {
                break missingId;
            }

            id = R.id.sEnableFingerprint;
            StyledSwitch sEnableFingerprint = rootView.findViewById(id);
            if (sEnableFingerprint == null) {
                break missingId;
            }

            id = R.id.sEnableUsePassword;
            StyledSwitch sEnableUsePassword = rootView.findViewById(id);
            if (sEnableUsePassword == null) {
                break missingId;
            }
            // Reached only when all nine lookups succeeded.
            return new ConfigurationBinding((NestedScrollView) rootView, llConfigurationChangeName,
                    llConfigurationChangePassword, llConfigurationChangePhone,
                    llConfigurationFingerprint, llConfigurationMapType,
                    llConfigurationNotifications, llConfigurationUsePassword, sEnableFingerprint,
                    sEnableUsePassword);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
