package app.onboarding

import androidx.viewpager.widget.ViewPager
import com.prinora.school.R
import com.prinora.school.navigator.WalkthroughNavigatorImpl

class WalkthroughPageChangeListener(private val navigator: WalkthroughNavigatorImpl) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Index 4 (the fifth page) is fixed and does not follow the adapter's count; every other
        // page shows the skip label.
        if (position == 4) // walkthrough start
            navigator.mSkip.text = navigator.getString(R.string.common_start)
        else {
            navigator.mSkip.text = navigator.getString(R.string.common_skip)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
