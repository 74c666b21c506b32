/*
 * Shows an onboarding pager of four pages built from string and drawable resources.
 * WalkthroughAutoScrollTimer advances the pages until something cancels it. A touch on the pager,
 * the skip button or onDestroy cancels the timer. Skip then opens sign-in and finishes. The nested
 * adapter turns each WalkthroughScreenInput into a WalkthroughFragment carrying title, subtitle
 * and image id as arguments.
 */
package com.prinora.school.navigator

import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import com.prinora.school.R
import app.school.core.model.WalkthroughScreenInput
import app.onboarding.WalkthroughAutoScrollTimer
import app.onboarding.WalkthroughPageChangeListener
import com.prinora.school.navigator.contract.WalkthroughNavigator
import app.ui.auth.WalkthroughFragment
import app.common.android.ext.navigation.navigateToSignIn

class WalkthroughNavigatorImpl : BaseNavigatorImpl(), WalkthroughNavigator {

    /**
     * All four are assigned in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewpager : ViewPager
    lateinit var mSkip: TextView
    lateinit var mCountDownTimer : CountDownTimer
    lateinit var mWalkthroughAdapter : WalkthroughAdapter

    private fun onSkipClicked(view: View){
        // The timer is stopped first, so it cannot act on the activity while it finishes.
        mCountDownTimer.cancel()
        navigateToSignIn(this)
        finish()
    }

    /**
     * Returning false leaves the touch unconsumed, so the pager still swipes; the first touch only
     * ends auto-scrolling.
     */
    fun onViewPagerTouched(view: View, event: MotionEvent):Boolean{
        mCountDownTimer.cancel()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navigator_walkthough)
        setupWindow()
        mViewpager = findViewById(R.id.viewpager)
        // Keeps one page on each side of the current one created.
        mViewpager.offscreenPageLimit = 1
        mViewpager.setOnTouchListener { view, event -> onViewPagerTouched(view, event) }
        mViewpager.addOnPageChangeListener(WalkthroughPageChangeListener(this))

        val routes = ArrayList<WalkthroughScreenInput>()

        var textTitle : String
        // Despite its name, this holds each page's subtitle string; both variables are reused for
        // every page.
        var textColor : String

        textTitle = getString(R.string.walkthrough1_title)
        textColor = getString(R.string.walkthrough1_subtitle)

        routes.add(WalkthroughScreenInput(R.drawable.walkthrough1, textTitle, textColor))

        textTitle = getString(R.string.walkthrough3_title)
        textColor = getString(R.string.walkthrough3_subtitle)

        routes.add(WalkthroughScreenInput(R.drawable.walkthrough3, textTitle, textColor))

        textTitle = getString(R.string.walkthrough4_title)
        textColor = getString(R.string.walkthrough4_subtitle)

        routes.add(WalkthroughScreenInput(R.drawable.walkthrough4, textTitle, textColor))

        textTitle = getString(R.string.walkthrough5_title)
        textColor = getString(R.string.walkthrough5_subtitle)

        routes.add(WalkthroughScreenInput(R.drawable.walkthrough5, textTitle, textColor))

        mWalkthroughAdapter = WalkthroughAdapter(supportFragmentManager,routes)
        mViewpager.adapter = mWalkthroughAdapter

        // start() returns the timer itself, which is kept so later cancels can reach it.
        mCountDownTimer = WalkthroughAutoScrollTimer(this).start()
        mSkip = findViewById(R.id.skipBtn)
        mSkip.setOnClickListener{onSkipClicked(it)}
    }

    override fun onDestroy() {
        mCountDownTimer.cancel()
        super.onDestroy()
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment does not yet exist in the
     * fragment manager, so the fragments are created once and then reused.
     */
    class WalkthroughAdapter(fragmentManager: FragmentManager, private val items : ArrayList<WalkthroughScreenInput>) : FragmentPagerAdapter(fragmentManager) {

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Fragment {
            // Position ranges over 0 to getCount() - 1, which is 0 to 3 for the four pages built
            // in onCreate.
            val n = items[position]

            val walkFragment = WalkthroughFragment()

            val args = Bundle()
            // The name field carries the title, color the subtitle, and index the drawable id; for
            // page 0 these are walkthrough1_title, walkthrough1_subtitle and
            // R.drawable.walkthrough1.
            args.putString("schools_bw_title", n.name)
            args.putString("schools_bw_subtitle", n.color)
            args.putInt("schools_bw_image_id", n.index)
            walkFragment.arguments = args

            return walkFragment
        }
    }
}
