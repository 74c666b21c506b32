/*
 * Supplies four MonitorAttendancesEmbeddedView pages, one per TabState, each handed the current
 * host as presenter. getItem builds a fresh page whose filter comes from the tab with the page's
 * ordinal. instantiateItem passes the host again to every page, including ones the fragment
 * manager restores instead of building, and records each page by position in a weak map.
 */
package app.parent.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.route.contracts.StopsDataSource
import app.ui.auth.MonitorAttendancesEmbeddedView
import java.util.WeakHashMap

class TabPagerAdapter(
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Different states of a tab and their order.
     */
    enum class TabState {
        A_Z, INBUS_DROPPED, NOTIFIED, ABSENT;

        companion object {
            /**
             * Maps 0 to 3 onto A_Z, INBUS_DROPPED, NOTIFIED and ABSENT; getItem uses A_Z for any
             * other position.
             */
            val tabsByOrdinal = values().associateBy(TabState::ordinal)
        }
    }

    private val fragmentCache = WeakHashMap<Int, MonitorAttendancesEmbeddedView>(4)

    /**
     * Read when a page is created or instantiated, so a later change only reaches pages
     * instantiated after it.
     */
    var host: StopsDataSource? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as MonitorAttendancesEmbeddedView
        fragment.setPresenter(host)
        fragmentCache[position] = fragment
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        val currentHost = host
        val tab = TabState.tabsByOrdinal[position] ?: TabState.A_Z
        val fragment = MonitorAttendancesEmbeddedView()
        fragment.currentFilter = tab
        fragment.setPresenter(currentHost)
        fragmentCache[position] = fragment
        return fragment
    }

    /**
     * Matches the four TabState values, one page each.
     */
    override fun getCount(): Int = 4
}
