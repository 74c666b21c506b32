package com.prinora.school.navigator.contract

/**
 * The monitor's attendances screen.
 */
interface MonitorAttendancesTabsNavigator : NotificationsIconBaseNavigator
