/*
 * Extends the toolbar-capable notifications contract with one open call per screen reachable from
 * the information screen, plus refusing a route change and hiding back. The implementing activity
 * does all of this navigation.
 */
package com.prinora.school.navigator.contract

/**
 * The information screen and the configuration screens it opens.
 */
interface ScreenNavigator : NotificationsNavigator {
    fun hideBackButton()
    fun openRouteSelection()
    fun showRouteChangeNotAvailable(username: String, currentRoute: String)
    fun openMonitorAttendances()
    fun openRouteInfo()
    fun openConfiguration()
    fun openNotifications()
    fun openChangeAccount()
    fun openMessageBoard()
    fun openParentAbsences()
    fun openLostItems()
    fun openFirebaseSecurityCheck()
    fun openNameEditor()
    fun openPhoneEditor()
    fun openChangePassword()
    fun openNotificationSettings()
    fun openMapType()
}
