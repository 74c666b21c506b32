/*
 * Moves the walkthrough ViewPager forward one page every five seconds and stops at the last page.
 * Each finish posts the scroll to the pager's message queue and restarts the countdown, so the
 * position is checked again five seconds later. The per-second tick is unused.
 */
package app.onboarding

import android.os.CountDownTimer
import com.prinora.school.navigator.WalkthroughNavigatorImpl

class WalkthroughAutoScrollTimer(private val navigator: WalkthroughNavigatorImpl) : CountDownTimer(5000, 5000) {

    override fun onFinish() {
        //If at last page don't start again timer
        val lastFrame = navigator.mViewpager.adapter!!.count - 1
        val currentFrame = navigator.mViewpager.currentItem

        if (currentFrame < lastFrame) {
            //Scroll to next page on UI Thread
            navigator.mViewpager.post { scrollToNextPage(navigator) }
            start()
        }
    }

    override fun onTick(millisUntilFinished: Long) {}

    companion object {
        fun scrollToNextPage(navigator: WalkthroughNavigatorImpl) {
            val currentFrame = navigator.mViewpager.currentItem
            navigator.mViewpager.currentItem = currentFrame + 1
            navigator.mViewpager.setCurrentItem(navigator.mViewpager.currentItem, true)
        }
    }

}
