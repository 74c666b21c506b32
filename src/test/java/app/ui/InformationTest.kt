package app.ui

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.model.student.Person
import app.ui.auth.ChangePasswordView
import app.usecase.GetTokenUseCase
import com.prinora.school.R
import com.prinora.school.navigator.InformationNavigatorImpl
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The information menu and what it opens, against the backend replacement. */
class InformationTest : AppTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun FragmentActivity.shown(): Fragment? = supportFragmentManager.fragments.lastOrNull { it.isResumed }

    private fun logIn(email: String, password: String) {
        val login = container.injectDependencies(GetTokenUseCase(container.provideUserController(),
            container.provideFirebaseController(), container.provideTracker(), container.provideStudentRepository()))
        answer<Person> { login.getToken(email, password, it) }.getOrThrow()
    }

    private fun password(id: String): String {
        val users = server.state().getJSONArray("users")
        return (0 until users.length()).map { users.getJSONObject(it) }.first { it.getString("id") == id }.getString("password")
    }

    @Test fun aWrongCurrentPasswordIsRefusedOnChangePassword() {
        logIn("parent@example.com", "parent123")
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        activity.openChangePassword()
        await { idle(); activity.shown() is ChangePasswordView }
        val form = activity.shown()!!.requireView()
        form.findViewById<EditText>(R.id.tietOldPassword).setText("wrong123")
        form.findViewById<EditText>(R.id.tietNewPassword).setText("newpass12")
        form.findViewById<Button>(R.id.btnUpdate).performClick()
        await { idle(); ShadowToast.getLatestToast() != null }
        assertEquals("parent123", password("user-parent"))
        assertEquals(ChangePasswordView::class.java, activity.shown()!!.javaClass)
    }

    @Test fun theLostItemsListShowsTheSeededItem() {
        logIn("parent@example.com", "parent123")
        val activity = Robolectric.buildActivity(InformationNavigatorImpl::class.java).setup().get()
        activity.openLostItems()
        await { idle(); activity.shown()?.view?.findViewById<RecyclerView>(R.id.rvLostItems) != null }
        val list = activity.shown()!!.requireView().findViewById<RecyclerView>(R.id.rvLostItems)
        await { idle(); list.childCount > 0 }
        assertEquals("Blue backpack", list.getChildAt(0).findViewById<android.widget.TextView>(R.id.tvLostItemTitle)?.text?.toString())
    }
}
