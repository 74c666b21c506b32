/*
 * Moves the onboarding ViewPager forward one page every five seconds. Each finish posts the scroll
 * to the pager's UI thread and restarts the countdown. Once the last page is current, the timer is
 * not restarted, so auto-scroll stops by itself.
 */
package app.onboarding

import android.os.CountDownTimer
import com.prinora.school.navigator.OnboardingNavigatorImpl

class OnboardingAutoScrollTimer(private val navigator: OnboardingNavigatorImpl) : CountDownTimer(5000, 5000) {
    override fun onFinish() {
        //If at last page don't start again timer
        val lastFrame = navigator.viewPager.adapter!!.count - 1
        val currentFrame = navigator.viewPager.currentItem

        if (currentFrame < lastFrame) {
            //Scroll to next page on UI Thread
            navigator.viewPager.post { scrollToNextPage(navigator) }
            start()
        }
    }

    override fun onTick(millisUntilFinished: Long) {}

    companion object {
        fun scrollToNextPage(navigator: OnboardingNavigatorImpl) {
            val currentFrame = navigator.viewPager.currentItem
            navigator.viewPager.currentItem = currentFrame + 1
            navigator.viewPager.setCurrentItem(navigator.viewPager.currentItem, true)
        }
    }

}
