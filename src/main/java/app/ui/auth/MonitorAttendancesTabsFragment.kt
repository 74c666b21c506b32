/*
 * Hosts a tab strip and a pager of attendance pages and keeps the two in step: picking a tab moves
 * the pager, and swiping the pager selects the matching tab. Tab labels are restyled on every
 * selection change by rebuilding their text with either a bold and colour span or a colour-only
 * span. The fragment also serves as the search view for its presenter, writing the query into one
 * tab's label. It hands the stops data source to the pager adapter and to each embedded page
 * already created. A loading flag on the presenter, set when the fragment stops, makes the next
 * start fetch the route status again.
 */
package app.ui.auth

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager
import app.di.AppContainer
import com.prinora.school.navigator.contract.MonitorAttendancesTabsNavigator
import app.parent.ui.TabPagerAdapter
import app.presenter.DirectionChangeCallback
import app.presenter.MonitorAttendancesPresenter
import app.presenter.BasePresenter
import app.attendance.AttendanceMapper
import app.route.contracts.RouteSearchPresenterView
import app.route.contracts.StopsDataSource
import app.ui.binding.TabPagerBinding
import app.usecase.GetCurrentUserUseCase
import app.usecase.GetRouteSelectedStatusUseCase
import app.usecase.RouteAttendanceUseCase
import com.google.android.material.tabs.TabLayout
import com.prinora.school.R

class MonitorAttendancesTabsFragment : BaseFragment(), RouteSearchPresenterView,
    TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Both fields are lateinit and assigned in onBindViews, so any listener or lifecycle method
     * that reaches them before that throws UninitializedPropertyAccessException.
     */
    lateinit var mVpAttendances: ViewPager
    lateinit var mTlTabs: TabLayout

    override fun setupListeners() {
        mTlTabs.addOnTabSelectedListener(this)
        mVpAttendances.addOnPageChangeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks the tab whose index equals the A_Z entry's ordinal, so the tab order must follow
        // the enum order; getTabAt returns null for an out-of-range index, and then nothing is
        // selected.
        mTlTabs.getTabAt(TabPagerAdapter.TabState.A_Z.ordinal)?.select()
    }

    fun applyTabSpans(
        tab: TabLayout.Tab,
        textStyleSpan: CharacterStyle?,
        textColorSpan: CharacterStyle
    ) {
        // toString drops the spans from the previous call, so each restyle starts from plain text;
        // this is how unselecting removes the bold that selection added.
        val text = tab.text.toString()
        val spannableText = SpannableString(text)
        if (textStyleSpan != null) {
            // Spans cover the whole label, from 0 to its length, and have exclusive ends so they
            // do not grow if text is inserted at either edge.
            spannableText.setSpan(
                textStyleSpan, 0, spannableText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannableText.setSpan(
            textColorSpan, 0, spannableText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tab.text = spannableText
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Setting currentItem fires onPageSelected, which selects this same tab again and
            // lands in onTabReselected; that method never touches the pager, so the round trip
            // stops there.
            mVpAttendances.currentItem = it.position
            applyTabSpans(
                it, StyleSpan(Typeface.BOLD),
                ForegroundColorSpan(resources.getColor(R.color.text_color))
            )
        }
    }

    override fun onPageSelected(i: Int) {
        // Selecting the tab also moves the pager through onTabSelected, which keeps swipe and tap
        // in step.
        mTlTabs.getTabAt(i)?.select()
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.let {
            applyTabSpans(
                it, null, ForegroundColorSpan(
                    resources
                        .getColor(R.color.text_color_unselected_tab)
                )
            )
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab?.let {
            applyTabSpans(
                it, StyleSpan(Typeface.BOLD),
                ForegroundColorSpan(resources.getColor(R.color.text_color))
            )
        }
    }

    override fun showSearchQuery(text: String) {
        // Writes the query as plain text into the label of the tab at the INBUS_DROPPED ordinal,
        // replacing any spans that label had.
        mTlTabs.getTabAt(TabPagerAdapter.TabState.INBUS_DROPPED.ordinal)?.text = text
        // Selecting the tab that is already current goes to onTabReselected, which reapplies the
        // bold and selected colour to that label.
        mTlTabs.getTabAt(mTlTabs.selectedTabPosition)?.select()
    }

    override fun onDestroyView() {
        // Listeners are removed before the base teardown so that no tab or page callback reaches
        // this fragment once its view is gone.
        mTlTabs.removeOnTabSelectedListener(this)
        mVpAttendances.removeOnPageChangeListener(this)
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Reload the data once the fragment is started again
        (presenter as MonitorAttendancesPresenter).loading = true
    }

    override fun onStart() {
        super.onStart()
        (presenter as MonitorAttendancesPresenter).let {
            // The flag is cleared before the request, so only one fetch is made per stop and
            // start; the loading indicator is shown first, and the callback wraps the presenter.
            if (it.loading) {
                it.loading = false
                it.view.showLoading()
                it.getRouteSelectedStatusUpdatedUseCase.executeDefault(DirectionChangeCallback(it))
            }
        }
    }

    override fun getScreenName(): String {
        return "MonitorAttendancesTabsView"
    }

    /**
     * The safe cast turns this into a no-op when the pager has no TabPagerAdapter.
     */
    override fun bindDataSource(dataProvider: StopsDataSource) {
        (mVpAttendances.adapter as? TabPagerAdapter)?.let { ad ->
            ad.host = dataProvider
            // Pages not created yet get the source from the adapter when they are made.
            for (fragment in childFragmentManager.fragments.filterIsInstance<MonitorAttendancesEmbeddedView>()) {
                fragment.setPresenter(dataProvider)
            }
        }
    }

    override fun onBindViews(view: View) {
        mVpAttendances = view.findViewById(R.id.vpAttendances)
        mTlTabs = view.findViewById(R.id.tlTabs)
        // Pages are child fragments, so the adapter takes childFragmentManager, which is the same
        // manager bindDataSource searches.
        mVpAttendances.adapter = TabPagerAdapter(childFragmentManager)
    }

    override fun createPresenter(): BasePresenter<*, *> {
        val appComponent = AppContainer.getInstance()
        // The host activity must implement MonitorAttendancesTabsNavigator, or this cast throws
        // ClassCastException.
        val navigator = activity as MonitorAttendancesTabsNavigator
        val routeRepository = appComponent.provideRouteRepository()
        val havePendingNotificationsUseCase = appComponent.provideHavePendingNotificationsUseCase()
        val getLocalRouteSelectedUseCase = GetCurrentUserUseCase(appComponent.provideRouteController()).let { useCase ->
            useCase.setAppExecutor(appComponent.provideAppExecutor())
            useCase
        }
        val attendanceMapper = AttendanceMapper()
        val routeAttendanceUseCase = RouteAttendanceUseCase(
            appComponent.provideRouteController(),
            appComponent.provideStudentController()
        ).let { useCase ->
            appComponent.injectDependencies(useCase)
            useCase
        }
        val getRouteSelectedStatusUseCase = GetRouteSelectedStatusUseCase(appComponent.provideRouteController()).let { useCase ->
            appComponent.injectDependencies(useCase)
            useCase
        }
        // Arguments are positional and must follow the order of the presenter's constructor.
        return MonitorAttendancesPresenter(this, navigator, routeRepository,
            havePendingNotificationsUseCase, getLocalRouteSelectedUseCase, attendanceMapper,
            routeAttendanceUseCase, getRouteSelectedStatusUseCase)
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ViewBinding {
        return TabPagerBinding.inflate(inflater, parent, false)
    }

    /**
     * ViewPager.OnPageChangeListener requires both scroll callbacks, and they are left empty; only
     * onPageSelected keeps the tabs in step.
     */
    override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
