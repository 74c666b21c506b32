/*
 * The route picker asks its host about the current flow: settings, onboarding, a skippable step,
 * whether notifications are available. It then has the host show a picked route, optionally on the
 * back stack, or show the search.
 */
package com.prinora.school.navigator.contract

import app.model.student.Route

/**
 * An activity hosting the route picker: the route setup or the notification settings.
 */
interface SelectRouteNavigator : NotificationsIconBaseNavigator {
    val toolbarTitle: String
    fun isNotificationsAvailable(): Boolean
    fun isSettingsFlow(): Boolean
    fun isOnboardingFlow(): Boolean
    fun canSkipStep(): Boolean
    fun showRouteSelected(routeSelected: Route, addToBackStack: Boolean)
    fun showRouteSearch()
}
