package app.onboarding

import androidx.viewpager.widget.ViewPager
import com.prinora.school.R
import com.prinora.school.navigator.WalkthroughNavigatorImpl

class WalkthroughPageChangeListener(private val navigator: WalkthroughNavigatorImpl) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // The last page shows the start label; every other page shows the skip label.
        if (position == navigator.mViewpager.adapter!!.count - 1) // walkthrough start
            navigator.mSkip.text = navigator.getString(R.string.common_start)
        else {
            navigator.mSkip.text = navigator.getString(R.string.common_skip)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
