/*
 * Binds the view_map_type layout, which has twelve children: a save button, three
 * AppCompatImageView views, a shadow image, three LinearLayout rows, a Space, a NestedScrollView
 * and two text views. bind requires every one, then constructs a binding that keeps only the root
 * ConstraintLayout, so callers reach the rows through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class ScrollFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Mapping by position: btNextSecond gets btnSave, ivDots ivHybrid, ivSquareLogo ivSatellite,
     * ivCircularLogo ivShadow, ivConfirm ivStandard, llCheck llMapHybrid, llCheckContainer
     * llMapSatellite, llFour llMapStandard, middleSpace sFiller, nsvForm svContent, tvTitle
     * tvBuildVersion and tvVersion tvTitle.
     */
    public ScrollFormBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btNextSecond, @NonNull AppCompatImageView ivDots,
            @NonNull AppCompatImageView ivSquareLogo, @NonNull ImageView ivCircularLogo,
            @NonNull AppCompatImageView ivConfirm, @NonNull LinearLayout llCheck,
            @NonNull LinearLayout llCheckContainer, @NonNull LinearLayout llFour,
            @NonNull Space middleSpace, @NonNull NestedScrollView nsvForm,
            @NonNull TextView tvTitle, @NonNull TextView tvVersion) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached. parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.view_map_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lookups run in alphabetical id order, so ivShadow falls between ivSatellite and
            // ivStandard and reaches the constructor as the ivCircularLogo argument.
            id = R.id.btnSave;
            Button btnSave = rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            // ivHybrid, ivSatellite and ivStandard must be AppCompatImageView, while ivShadow is a
            // plain ImageView. Other widget types under these ids throw ClassCastException.
            id = R.id.ivHybrid;
            AppCompatImageView ivHybrid = rootView.findViewById(id);
            if (ivHybrid == null) {
                break missingId;
            }

            id = R.id.ivSatellite;
            AppCompatImageView ivSatellite = rootView.findViewById(id);
            if (ivSatellite == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            id = R.id.ivStandard;
            AppCompatImageView ivStandard = rootView.findViewById(id);
            if (ivStandard == null) {
                break missingId;
            }

            // Each of the three LinearLayout rows is required. A layout that removes one, say
            // llMapSatellite, fails here even if the matching image is present.
            id = R.id.llMapHybrid;
            LinearLayout llMapHybrid = rootView.findViewById(id);
            if (llMapHybrid == null) {
                break missingId;
            }

            id = R.id.llMapSatellite;
            LinearLayout llMapSatellite = rootView.findViewById(id);
            if (llMapSatellite == null) {
                break missingId;
            }

            id = R.id.llMapStandard;
            LinearLayout llMapStandard = rootView.findViewById(id);
            if (llMapStandard == null) {
                break missingId;
            }

            id = R.id.sFiller;
            Space sFiller = rootView.findViewById(id);
            if (sFiller == null) {
                break missingId;
            }

            id = R.id.svContent;
            NestedScrollView svContent = rootView.findViewById(id);
            if (svContent == null) {
                break missingId;
            }

            // Because arguments are matched by position, tvBuildVersion is passed as the
            // constructor's tvTitle and tvTitle as its tvVersion.
            id = R.id.tvBuildVersion;
            TextView tvBuildVersion = rootView.findViewById(id);
            if (tvBuildVersion == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The cast requires a ConstraintLayout root.
            return new ScrollFormBinding((ConstraintLayout) rootView, btnSave, ivHybrid,
                    ivSatellite, ivShadow, ivStandard, llMapHybrid, llMapSatellite, llMapStandard,
                    sFiller, svContent, tvBuildVersion, tvTitle);
        }
        // Only the first missing id is reported. If both sFiller and svContent are absent, the
        // message names sFiller.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
