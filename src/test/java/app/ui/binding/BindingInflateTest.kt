/*
 * Inflates every view binding of the app, each attached to one shared FrameLayout, and then counts
 * the children. A layout whose views do not match the fields its binding expects, or that cannot
 * be built under the app theme, throws inside inflate and fails the test.
 */
package app.ui.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.prinora.school.R
import com.prinora.school.databinding.ItemMonitorAttendanceStudentBinding
import com.prinora.school.databinding.ViewSelectNotificationBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every binding inflates its layout under the app theme: a wrong view id or type in a layout fails here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflateTest {
    @Test fun everyBindingInflatesItsLayout() {
        // The bare application carries no activity theme, so AppTheme is put on through a wrapper,
        // and ?attr references in the layouts resolve against it.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val parent = FrameLayout(context)
        // Each entry is a generated inflate(inflater, parent, attachToParent) taken as a function
        // reference, which lets bindings of different types share one list typed by ViewBinding.
        val inflates = listOf<(LayoutInflater, ViewGroup?, Boolean) -> ViewBinding>(
            ActionTextBinding::inflate, AttendanceToolbarBinding::inflate, ButtonLabelAltBinding::inflate,
            ButtonLabelBinding::inflate, ButtonNestedBinding::inflate, ButtonPanelBinding::inflate,
            ButtonTextBinding::inflate, CheckBoxFormBinding::inflate, ConfigurationBinding::inflate,
            EditTextBinding::inflate, FormGroupBinding::inflate, FormInputBinding::inflate,
            FrameImageLabelBinding::inflate, FrameRecyclerBinding::inflate, GifBinding::inflate,
            GuidelineBinding::inflate, HeaderBinding::inflate, IncludedLayoutBinding::inflate,
            LargeScreenBinding::inflate, LinearButtonsAltBinding::inflate, LinearButtonsBinding::inflate,
            ListDetailBinding::inflate, MainScreenBinding::inflate, NestedButtonsBinding::inflate,
            NestedCheckFormBinding::inflate, NestedFormBinding::inflate, NotificationsInfoBinding::inflate,
            OnboardingBinding::inflate, ParentAbsencesBinding::inflate, ParentStudentAbsenceBinding::inflate,
            ProgressWebBinding::inflate, RecyclerBinding::inflate, RecyclerFormBinding::inflate,
            ScrollFormBinding::inflate, SingleTextBinding::inflate, SwitchRowBinding::inflate,
            TabPagerBinding::inflate, TwoInputFormBinding::inflate,
            ItemMonitorAttendanceStudentBinding::inflate, ViewSelectNotificationBinding::inflate,
        )
        inflates.forEach { inflate -> inflate(LayoutInflater.from(context), parent, true) }
        // With attachToParent true each inflate adds exactly its own root, so the 40 entries must
        // leave 40 children.
        assertEquals(inflates.size, parent.childCount)
    }
}
