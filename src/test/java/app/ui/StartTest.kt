/*
 * Checks which screen follows the splash activity under Robolectric by reading the intent the
 * splash starts: the walkthrough on a first start, or the security check once a user is logged in.
 * With no network, a retry dialog shows on the splash itself instead. The login and the
 * connectivity change are made before startSplash, because the splash has already run its whole
 * start inside setup() by the time the test looks at it.
 */
package app.ui

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import app.AppTest
import app.dialog.NoInternetRetryDialog
import com.prinora.school.R
import com.prinora.school.navigator.SecurityCheckNavigatorImpl
import com.prinora.school.navigator.SignInNavigatorImpl
import com.prinora.school.navigator.SplashNavigatorImpl
import com.prinora.school.navigator.WalkthroughNavigatorImpl
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start as Android runs it: the launcher activity, then the screen the splash picks. */
class StartTest : AppTest() {
    /**
     * setup() takes the activity through create, start, resume and visible before get() returns
     * it.
     */
    private fun startSplash() = Robolectric.buildActivity(SplashNavigatorImpl::class.java).setup().get()

    @Test fun aFirstStartShowsTheWalkthroughWhoseLastPageLeadsToSignIn() {
        val walkthroughIntent = nextStarted(startSplash())
        assertEquals(WalkthroughNavigatorImpl::class.java.name, walkthroughIntent.component!!.className)

        val walkthrough = Robolectric.buildActivity(WalkthroughNavigatorImpl::class.java, walkthroughIntent).setup().get()
        val pager = walkthrough.findViewById<ViewPager>(R.id.viewpager)
        // The last page has index count minus one, e.g. index 2 of 3 pages; only there is the
        // button expected to carry the start label and lead to sign-in.
        pager.currentItem = pager.adapter!!.count - 1
        val start = walkthrough.findViewById<TextView>(R.id.skipBtn)
        assertEquals(walkthrough.getString(R.string.common_start), start.text.toString())
        start.performClick()
        assertEquals(SignInNavigatorImpl::class.java.name, nextStarted(walkthrough).component!!.className)
    }

    @Test fun aLoggedInUserWithoutARecentLoginGoesToTheSecurityCheck() {
        logIn("parent@example.com", "parent123")
        assertEquals(SecurityCheckNavigatorImpl::class.java.name, nextStarted(startSplash()).component!!.className)
    }

    @Test fun noNetworkShowsTheRetryDialog() {
        logIn("parent@example.com", "parent123")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // The cast gives access to supportFragmentManager, where the dialog fragment is looked
        // for.
        val splash = startSplash() as FragmentActivity
        // Each check first moves the main looper 100 ms ahead so that posted and delayed work can
        // run. It holds only once a NoInternetRetryDialog is attached and its dialog is showing.
        await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            splash.supportFragmentManager.fragments.any { it is NoInternetRetryDialog && it.dialog?.isShowing == true }
        }
    }
}
