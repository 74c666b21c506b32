/*
 * Runs a paged onboarding walkthrough of eight fixed slides and closes it when the start button is
 * tapped. onCreate builds the slide list, hands it to OnboardingAdapter, and sets
 * FadePageTransformer on the pager. It then starts an OnboardingAutoScrollTimer and keeps the
 * returned timer in a field. That timer is cancelled on any pager touch, on the start button tap
 * and in onDestroy, so it must be assigned in onCreate before any of those can run.
 */
package com.prinora.school.navigator

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.prinora.school.R
import app.model.student.Config
import app.onboarding.OnboardingAutoScrollTimer
import app.onboarding.OnboardingPageChangeListener
import com.prinora.school.navigator.contract.OnboardingNavigator
import app.ui.auth.OnboardingFragment
import app.extensions.clearTaskStack
import kotlin.math.abs

class OnboardingNavigatorImpl: BaseNavigatorImpl(), OnboardingNavigator {
    lateinit var viewPager: ViewPager
    private lateinit var walkthroughAdapter: OnboardingAdapter
    private lateinit var countDownTimer: CountDownTimer
    lateinit var startButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navigator_onboarding)
        viewPager = findViewById(R.id.viewpager)
        // Keeps one slide on each side of the current one alive, so a neighbour is ready to fade
        // in during a swipe.
        viewPager.offscreenPageLimit = 1
        viewPager.setPageTransformer(false, FadePageTransformer())
        // Any touch on the pager stops the automatic page advance
        viewPager.setOnTouchListener { _, _ ->
            countDownTimer.cancel()
            // Returning false leaves the touch unconsumed, so the ViewPager still handles the
            // swipe after the timer is cancelled.
            false
        }
        viewPager.addOnPageChangeListener(OnboardingPageChangeListener(this))

        val items = ArrayList<Config>()
        items.add(Config(R.string.tutorial1_title, R.string.tutorial1_subtitle, R.drawable.onboarding_content_1))
        items.add(Config(R.string.tutorial2_title, R.string.tutorial2_subtitle, R.drawable.onboarding_content_2))
        items.add(Config(R.string.tutorial3_title, R.string.tutorial3_subtitle, R.drawable.onboarding_content_3))
        items.add(Config(R.string.tutorial4_title, R.string.tutorial4_subtitle, R.drawable.onboarding_content_4))
        items.add(Config(R.string.tutorial5_title, R.string.tutorial5_subtitle, R.drawable.onboarding_content_5))
        items.add(Config(R.string.tutorial6_title, R.string.tutorial6_subtitle, R.drawable.onboarding_content_6))
        items.add(Config(R.string.tutorial7_title, R.string.tutorial7_subtitle, R.drawable.onboarding_content_7))
        items.add(Config(R.string.tutorial8_title, R.string.tutorial8_subtitle, R.drawable.onboarding_content_8))
        walkthroughAdapter = OnboardingAdapter(supportFragmentManager, items)
        viewPager.adapter = walkthroughAdapter
        // CountDownTimer.start() returns the timer itself, so the field holds the running instance
        // that the other handlers cancel.
        countDownTimer = OnboardingAutoScrollTimer(this).start()

        startButton = findViewById(R.id.startBtn)
        startButton.setOnClickListener {
            // The timer is cancelled before the activity finishes, so it cannot fire on a closing
            // screen.
            countDownTimer.cancel()
            clearTaskStack()
            finish()
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so that no further timer callbacks reach
        // the destroyed activity.
        countDownTimer.cancel()
        super.onDestroy()
    }

    /**
     * Each slide is created on demand from its Config and passed three resource ids as fragment
     * arguments under fixed keys. OnboardingFragment must read these same keys.
     */
    class OnboardingAdapter(fm: FragmentManager, val items: ArrayList<Config>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            val (titleResId, subtitleResId, image) = items[position]
            val fragment = OnboardingFragment()
            val bundle = Bundle()
            bundle.putInt("schools_bo_title_id", titleResId)
            bundle.putInt("schools_bo_subtitle_id", subtitleResId)
            bundle.putInt("schools_bo_background_image_id", image)
            fragment.arguments = bundle
            return fragment
        }
    }

    inner class FadePageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            // Offsets the pager's own horizontal slide, so pages stay in place and only
            // cross-fade.
            view.translationX = view.width * -position
            // Pages one full width or more away are fully transparent. For example, position 0.25
            // gives alpha 0.75, and position -1 gives alpha 0.
            if (position <= -1.0f || position >= 1.0f) {
                view.alpha = 0f
            } else if (position == 0f) {
                view.alpha = 1f
            } else {
                view.alpha = 1f - abs(position)
            }
        }
    }
}
