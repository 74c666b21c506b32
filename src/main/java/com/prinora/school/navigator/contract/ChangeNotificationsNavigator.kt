/*
 * Adds closing the screen to the route picker's contract.
 */
package com.prinora.school.navigator.contract

/**
 * The notification settings opened from the information screen.
 */
interface ChangeNotificationsNavigator : SelectRouteNavigator {
    fun closeScreen()
}
