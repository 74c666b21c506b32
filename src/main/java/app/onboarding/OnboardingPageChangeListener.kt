/*
 * Shows the onboarding start button only while the pager's last page is selected, and hides it on
 * every other page; scroll callbacks are ignored.
 */
package app.onboarding

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.prinora.school.navigator.OnboardingNavigatorImpl

class OnboardingPageChangeListener(private val navigator: OnboardingNavigatorImpl) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {

        //Checks for last page and shows button
        if (position == navigator.viewPager.adapter!!.count - 1) {
            navigator.startButton.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            navigator.startButton.visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
