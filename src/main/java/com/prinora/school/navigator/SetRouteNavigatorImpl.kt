/*
 * Drives route setup in one of two modes, chosen by the "started_from_information" intent extra.
 * In information mode it uses the information layout and toolbar title, shows a notifications menu
 * and starts on the route fragment. Otherwise it starts on notification selection when a Route
 * arrives under "route_to_set", and on the add-name step when none does. The hosted fragments call
 * back through the SetRouteNavigator and NotificationsNavigator methods to move between screens.
 * Both extras are re-read from the intent on every access rather than cached.
 */
package com.prinora.school.navigator

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.prinora.school.R
import app.dialog.MenuItemHolder
import app.model.student.Route
import com.prinora.school.navigator.contract.NotificationsNavigator
import com.prinora.school.navigator.contract.SetRouteNavigator
import app.ui.auth.AddNameOptions
import app.ui.auth.RouteInfoFragment
import app.ui.auth.SelectNotificationView
import app.ui.auth.SuccessHelpFragment
import app.util.buildRouteFragment
import app.extensions.clearTaskStack
import app.util.createAddNameFragment
import app.util.buildNotificationsFragment

class SetRouteNavigatorImpl: BaseNavigatorImpl(), SetRouteNavigator, NotificationsNavigator {
    /**
     * Bound only when the information menu is inflated, and the badge methods show, hide and tint
     * it.
     */
    private var menuController = MenuItemHolder()

    /**
     * For example, information mode gives the info_label_change_route string, and every other case
     * gives common_bus.
     */
    override val toolbarTitle: String
        get() = getString(if (isFromInformationScreen) R.string.info_label_change_route else R.string.common_bus)

    override val isFromInformationScreen: Boolean
        get() = startedFromInformation2

    override fun isSettingsFlow(): Boolean {
        return false
    }

    override fun isNotificationsAvailable(): Boolean = false

    override fun isSecurityCheckRequired(): Boolean = startedFromInformation2

    /**
     * A null intent counts as not started from information.
     */
    private val startedFromInformation2: Boolean
        get() = if (intent != null) {
            intent.getBooleanExtra("started_from_information", false)
        } else false

    override fun canSkipStep(): Boolean {
        return startedFromInformation2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (startedFromInformation2) {
            setContentView(R.layout.navigator_information)
            setupToolbar(R.layout.toolbar_default, R.string.info_title, true)
        } else {
            setContentView(R.layout.navigator_single_view)
            setupToolbar(R.layout.toolbar_default, 0, true)
        }
        // The start screen is placed only once, while viewsInitialized is false.
        if (!viewsInitialized) {
            if (startedFromInformation2) {
                openRouteFragment(false, false)
            } else {
                val routeToSet = getRouteToSet()
                if (routeToSet != null) {
                    showRouteSelected(routeToSet, false)
                } else {
                    replaceFragment(createAddNameFragment(AddNameOptions.NAME_AND_PHONE))
                }
            }
            viewsInitialized = true
        }
    }

    override fun getRouteToSet(): Route? {
        // A missing extra, or a value that is not a Route, yields null.
        val serializable = intent.getSerializableExtra("route_to_set")
        if (serializable is Route) {
            return serializable
        }
        return null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (startedFromInformation2) {
            menuInflater.inflate(R.menu.information, menu)
            menuController.bindMenuItem(resources, menu, R.id.openNotifications)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.openNotifications) {
            // The back stack is cleared first, so the notifications screen replaces the flow
            // instead of stacking on top of earlier steps.
            clearBackStack()
            replaceFragment(buildNotificationsFragment(), R.string.info_title)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun hideNotificationsBadge() {
        menuController.setVisible(false)
    }

    override fun showNotificationsBadge(newStyle: Boolean) {
        menuController.setVisible(true)
        menuController.applyTint(resources, newStyle)
    }

    override fun isOnboardingFlow(): Boolean {
        // True only when neither extra applies. For example, a launch carrying a route_to_set
        // Route is not onboarding even outside information mode.
        return !startedFromInformation2 && getRouteToSet() == null
    }

    /**
     * The route is passed to SelectNotificationView under "route_selected". When addToBackStack is
     * true the fragment is pushed, otherwise it replaces the current one.
     */
    override fun showRouteSelected(routeSelected: Route, addToBackStack: Boolean) {
        val args = Bundle()
        args.putSerializable("route_selected", routeSelected)
        val fragment = SelectNotificationView()
        fragment.arguments = args
        if (addToBackStack) {
            addFragment(fragment)
        } else {
            replaceFragment(fragment)
        }
    }

    override fun openOnboarding() {
        val intent = Intent(this, OnboardingNavigatorImpl::class.java)
        // Starts the walkthrough first, then finishAffinity closes this activity and those below
        // it in the same affinity.
        startActivity(intent)
        finishAffinity()
    }

    override fun finishAllNavigation() {
        // The task stack is cleared first, then every activity of this affinity is finished.
        clearTaskStack()
        finishAffinity()
    }

    override fun showToolbar() {
        supportActionBar?.show()
    }

    override fun showBackButton() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun showRouteSearch() {
        clearBackStack()
        replaceFragment(SuccessHelpFragment())
    }

    override fun showMap() {
        // With a preset route, the map replaces the whole flow and sets the common_map title.
        // Without one, it is pushed, so back returns to the previous step.
        if (getRouteToSet() != null) {
            clearBackStack()
            replaceFragment(RouteInfoFragment(), R.string.common_map)
        } else {
            addFragment(RouteInfoFragment())
        }
    }

    override fun openRouteFragment(addToBackStack: Boolean, isInformationRoute: Boolean) {
        // The keyboard is hidden before the route fragment is pushed or swapped in.
        hideKeyboard()
        val fragment = buildRouteFragment(isInformationRoute)
        if (addToBackStack) {
            addFragment(fragment)
        } else {
            replaceFragment(fragment)
        }
    }
}
