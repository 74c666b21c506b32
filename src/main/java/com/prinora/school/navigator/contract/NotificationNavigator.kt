/*
 * The parent's route view can open route selection or absences, or explain why the route can't
 * change.
 */
package com.prinora.school.navigator.contract

/**
 * The route information in the information screen (parent mode).
 */
interface NotificationNavigator : NotificationsIconBaseNavigator {
    fun openRouteSelection()
    fun showRouteChangeNotAvailable(username: String, currentRoute: String)
    fun openParentAbsences()
}
