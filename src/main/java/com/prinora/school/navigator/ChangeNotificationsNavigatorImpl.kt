/*
 * Activity where the user changes route notification settings. It opens on a route fragment, shows
 * the per-route notification selection on request, and offers a menu item that jumps to the
 * notifications screen. It relies on BaseNavigatorImpl for the fragment and title stack, and opts
 * into the background security check.
 */
package com.prinora.school.navigator

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import app.model.student.Route
import app.dialog.MenuItemHolder
import com.prinora.school.navigator.contract.NotificationsNavigator
import com.prinora.school.navigator.contract.ChangeNotificationsNavigator
import app.ui.auth.SelectNotificationView
import app.ui.auth.SuccessHelpFragment

import com.prinora.school.R

import app.util.buildRouteFragment
import app.util.buildNotificationsFragment

/**
 * Lets the user change the notification configuration of routes
 */
internal class ChangeNotificationsNavigatorImpl: BaseNavigatorImpl(), ChangeNotificationsNavigator, NotificationsNavigator {

    private val securityCheckEnabled = true
    private var notificationsToggle = MenuItemHolder()

    /**
     * The route goes into the arguments as a Serializable under "route_selected". With
     * addToBackStack, back returns to the previous screen; otherwise the current screen is
     * replaced.
     */
    override fun showRouteSelected(routeSelected: Route, addToBackStack: Boolean) {
        val arguments = Bundle()
        arguments.putSerializable("route_selected", routeSelected)
        val nextFragment = SelectNotificationView()
        nextFragment.arguments = arguments
        val displayTitle = R.string.info_configuration_route_notifications_label
        if (addToBackStack) {
            addFragmentToBackStack(nextFragment, title = displayTitle)
        } else {
            replaceFragment(nextFragment, displayTitle)
        }
    }

    override fun isNotificationsAvailable(): Boolean {
        return true
    }

    override fun isOnboardingFlow(): Boolean {
        return false
    }

    override fun isSettingsFlow(): Boolean {
        return true
    }

    override fun canSkipStep(): Boolean {
        return false
    }

    /**
     * Trims the titles to the first one and pops the default back stack, then shows
     * SuccessHelpFragment without pushing a title.
     */
    override fun showRouteSearch() {
        resetBackStack()
        replaceFragment(SuccessHelpFragment())
    }

    override fun closeScreen() {
        finish()
    }

    override fun showBackButton() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun isSecurityCheckRequired(): Boolean {
        return securityCheckEnabled
    }

    /**
     * The content view must be set before setupToolbar, which needs rootView. viewsInitialized
     * comes back true after recreation, so the first fragment is added only on a fresh start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.navigator_information)
        setupToolbar(R.layout.toolbar_default, R.string.info_label_configuration, true)
        if (!viewsInitialized) {
            replaceFragment(buildRouteFragment(false))
            viewsInitialized = true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.information, menu)
        // Binds the openNotifications menu item to the holder that the badge methods below use.
        notificationsToggle.bindMenuItem(this.getResources(), menu, R.id.openNotifications)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            // Resets to the first title and then pushes the configuration title again, e.g.
            // [Configuration, Route notifications] becomes [Configuration, Configuration].
            R.id.openNotifications -> {
                resetBackStack()
                replaceFragment(buildNotificationsFragment(), R.string.info_label_configuration)
                return true
            } else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun hideNotificationsBadge() {
        notificationsToggle.setVisible(false)
    }

    /**
     * Shows the item and tints it according to whether notifications are enabled.
     */
    override fun showNotificationsBadge(enabled: Boolean) {
        notificationsToggle.setVisible(true)
        notificationsToggle.applyTint(this.getResources(), enabled)
    }

    override val toolbarTitle: String
        get() = getString(R.string.info_configuration_route_notifications_label)

    override fun showToolbar() {
        supportActionBar?.show()
    }

}
