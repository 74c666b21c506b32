/*
 * Fragment that lists attendances for one stop inside the monitor's tab screen. Its data and click
 * handling come from a StopsDataSource passed in through setPresenter, not from its BasePresenter,
 * which is an EmptyScreenPresenterC. Either call order works. If setPresenter runs first,
 * onBindViews loads from the stored source. If the views already exist, setPresenter fills the
 * existing adapter at once. The adapter's callbacks forward subtitles, clicks and check changes to
 * the same source.
 */
package app.ui.auth

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.prinora.school.R
import app.di.AppContainer
import app.helper.BottomSpacingDecoration
import com.prinora.school.navigator.contract.MonitorAttendancesTabsNavigator
import app.parent.ui.AttendanceAdapter
import app.parent.ui.TabPagerAdapter.TabState
import app.presenter.BasePresenter
import app.presenter.EmptyScreenPresenterC
import app.route.contracts.RouteListView
import app.route.contracts.StopsDataSource
import app.ui.binding.FrameRecyclerBinding

/**
 * Fragment embedded inside the Monitor's attendance tabs.
 */
class MonitorAttendancesEmbeddedView : BaseFragment(), RouteListView {

    /**
     * Stays null until onBindViews, so the methods that use it cope with the views not being bound
     * yet.
     */
    private var attendancesRecycler: RecyclerView? = null
    /**
     * Passed to loadStops on the next load; changing it alone does not reload the list.
     */
    var currentFilter: TabState = TabState.A_Z

    /**
     * Kept apart from the base presenter; it may be null and may be replaced later through
     * setPresenter.
     */
    private var presenter2: StopsDataSource? = null

    override fun createBinding(inflater: LayoutInflater, group: ViewGroup?): ViewBinding {
        return FrameRecyclerBinding.inflate(inflater, group, false)
    }

    override fun onBindViews(view: View) {
        attendancesRecycler = view.findViewById(R.id.rvAttendances)
        attendancesRecycler?.apply {
            layoutManager = LinearLayoutManager(context)
            // A new adapter is created on each bind, so data and listeners must be applied to it
            // again.
            val attendanceAdapter = AttendanceAdapter(isSingleStop = true)

            // Copied to a local so the null check gives a smart cast on the mutable field.
            val activePresenter = presenter2
            if (activePresenter != null) {
                attendanceAdapter.routeDirection = activePresenter.getSelection()
                attendanceAdapter.setStudents(activePresenter.loadStops(currentFilter))
            }


            adapter = attendanceAdapter
            // Bottom spacing comes from a dimension resource and is converted to pixels.
            val dimensionPixelSize =
                getResources().getDimensionPixelSize(R.dimen.information_first_item_separation)
            addItemDecoration(BottomSpacingDecoration(dimensionPixelSize))
        }
    }

    override fun createPresenter(): BasePresenter<*, *> {
        AppContainer.getInstance()

        val presenter =
            EmptyScreenPresenterC(
                view = this,
                navigator = (activity ?: throw NullPointerException(
                    "null cannot be cast to non-null type com.prinora.school.navigator.contract.MonitorAttendancesTabsNavigator"
                )) as MonitorAttendancesTabsNavigator
            )

        // Return the presenter.
        return presenter
    }

    override fun setupListeners() {
        // Does nothing if the views are not bound yet; setPresenter then attaches the listeners
        // itself.
        getAttendancesAdapter()?.let { adapter ->
            bindAdapterListeners(adapter, presenter2)
        }
    }

    fun getAttendancesAdapter(): AttendanceAdapter? =
        attendancesRecycler?.adapter as? AttendanceAdapter

    fun bindAdapterListeners(
        adapter: AttendanceAdapter,
        ds: StopsDataSource?
    ) {
        // No subtitle provider is set when the source is null.
        adapter.studentSubtitleProvider = ds?.let { src ->
            { student -> src.formatStop(student) }
        }
        adapter.onStudentClick = { stop -> ds?.removeStop(stop) }
        // A null checked state is ignored rather than forwarded.
        adapter.onStudentCheckedChange = { stop, isChecked ->
            if (isChecked != null) ds?.applyStop(stop, isChecked)
        }
    }

    fun setPresenter(presenter: StopsDataSource?) {
        // Stores the argument even when it is null, and then returns early, leaving the current
        // adapter contents unchanged.
        val activePresenter = presenter.also {
            presenter2 = it
        } ?: return

        // Before views exist this returns; onBindViews later reads presenter2 and loads the data.
        val attendanceAdapter = getAttendancesAdapter() ?: return
        attendanceAdapter.routeDirection = activePresenter.getSelection()
        attendanceAdapter.setStudents(
            activePresenter.loadStops(currentFilter)
        )
        bindAdapterListeners(attendanceAdapter, activePresenter)
    }

    override fun getScreenName(): String = "MonitorAttendancesEmbeddedView"
}
