/*
 * Binds the view_information layout, which has fifteen children: two icons, a shadow image, ten
 * LinearLayout rows, a NestedScrollView and a title. bind requires every one before it constructs
 * the binding. Only the root is kept, so callers find the rows through getRoot. The parameter
 * names do not follow the ids, so the mapping is by position.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prinora.school.R;

public final class ListDetailBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Mapping by position: ivBack gets ivMessageBoardIcon, ivCollapse ivNotificationIcon,
     * ivHeaderImage ivShadow. llContainer through llSecondThird take llChangeAccount through
     * llRouteInfo in order, nsvContent gets svContent and tvTitle gets tvTitle.
     */
    public ListDetailBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivBack,
            @NonNull AppCompatImageView ivCollapse, @NonNull ImageView ivHeaderImage,
            @NonNull LinearLayout llContainer, @NonNull LinearLayout llFirstContainer,
            @NonNull LinearLayout llFirstItem, @NonNull LinearLayout llFirstSecond,
            @NonNull LinearLayout llNoActive, @NonNull LinearLayout llNoFipa,
            @NonNull LinearLayout llSecondContainer, @NonNull LinearLayout llSecondFirst,
            @NonNull LinearLayout llSecondSecond, @NonNull LinearLayout llSecondThird,
            @NonNull NestedScrollView nsvContent, @NonNull TextView tvTitle) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ListDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so parent supplies layout parameters. attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.view_information, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListDetailBinding bind(@NonNull View rootView) {
        int id;
        // The two icons are checked first. A missing icon stops bind before any row is looked up.
        missingId: {
            id = R.id.ivMessageBoardIcon;
            AppCompatImageView ivMessageBoardIcon = rootView.findViewById(id);
            if (ivMessageBoardIcon == null) {
                break missingId;
            }

            id = R.id.ivNotificationIcon;
            AppCompatImageView ivNotificationIcon = rootView.findViewById(id);
            if (ivNotificationIcon == null) {
                break missingId;
            }

            id = R.id.ivShadow;
            ImageView ivShadow = rootView.findViewById(id);
            if (ivShadow == null) {
                break missingId;
            }

            // Ten LinearLayout rows follow in alphabetical id order. Deleting one from the layout
            // makes bind throw. A row left in place with a changed visibility is still found,
            // because findViewById also returns hidden views.
            id = R.id.llChangeAccount;
            LinearLayout llChangeAccount = rootView.findViewById(id);
            if (llChangeAccount == null) {
                break missingId;
            }

            id = R.id.llChangeRoute;
            LinearLayout llChangeRoute = rootView.findViewById(id);
            if (llChangeRoute == null) {
                break missingId;
            }

            id = R.id.llConfiguration;
            LinearLayout llConfiguration = rootView.findViewById(id);
            if (llConfiguration == null) {
                break missingId;
            }

            // llCrashAndLog must exist in every resource variant of this layout. A variant that
            // omits it fails here.
            id = R.id.llCrashAndLog;
            LinearLayout llCrashAndLog = rootView.findViewById(id);
            if (llCrashAndLog == null) {
                break missingId;
            }

            id = R.id.llFatherAbsence;
            LinearLayout llFatherAbsence = rootView.findViewById(id);
            if (llFatherAbsence == null) {
                break missingId;
            }

            id = R.id.llLostItems;
            LinearLayout llLostItems = rootView.findViewById(id);
            if (llLostItems == null) {
                break missingId;
            }

            id = R.id.llMessageBoard;
            LinearLayout llMessageBoard = rootView.findViewById(id);
            if (llMessageBoard == null) {
                break missingId;
            }

            // As with every row, a type other than LinearLayout under llMonitorAttendance throws
            // ClassCastException at this assignment.
            id = R.id.llMonitorAttendance;
            LinearLayout llMonitorAttendance = rootView.findViewById(id);
            if (llMonitorAttendance == null) {
                break missingId;
            }

            id = R.id.llNotifications;
            LinearLayout llNotifications = rootView.findViewById(id);
            if (llNotifications == null) {
                break missingId;
            }

            id = R.id.llRouteInfo;
            LinearLayout llRouteInfo = rootView.findViewById(id);
            if (llRouteInfo == null) {
                break missingId;
            }

            // svContent is a NestedScrollView. findViewById searches through it, so rows placed
            // inside it are still found from rootView.
            id = R.id.svContent;
            NestedScrollView svContent = rootView.findViewById(id);
            if (svContent == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            // The arguments follow lookup order. Ten of them share the LinearLayout type, so
            // swapping two still compiles but changes which parameter gets which row.
            return new ListDetailBinding((ConstraintLayout) rootView, ivMessageBoardIcon,
                    ivNotificationIcon, ivShadow, llChangeAccount, llChangeRoute, llConfiguration,
                    llCrashAndLog, llFatherAbsence, llLostItems, llMessageBoard,
                    llMonitorAttendance, llNotifications, llRouteInfo, svContent, tvTitle);
        }
        // The resource name of the failing id, for example one ending in id/llLostItems, follows
        // the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
