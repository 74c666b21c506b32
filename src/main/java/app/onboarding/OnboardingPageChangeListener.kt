package app.onboarding

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.prinora.school.navigator.OnboardingNavigatorImpl

class OnboardingPageChangeListener(private val navigator: OnboardingNavigatorImpl) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {

        //Checks for last page and shows button
        if (position == navigator.mViewpager.adapter!!.count - 1) {
            navigator.mStartBtn.visibility = View.VISIBLE
        } else {
            navigator.mStartBtn.visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
