/*
 * Extends the route picker with the setup's own steps. getRouteToSet may return null, and
 * isFromInformationScreen tells where the setup began.
 */
package com.prinora.school.navigator.contract

import app.model.student.Route

/**
 * The route setup: name and phone, route, notifications, route information, then onboarding or
 * the map.
 */
interface SetRouteNavigator : SelectRouteNavigator {
    val isFromInformationScreen: Boolean
    fun getRouteToSet(): Route?
    fun openOnboarding()
    fun finishAllNavigation()
    fun showMap()
    fun openRouteFragment(addToBackStack: Boolean, isInformationRoute: Boolean)
}
