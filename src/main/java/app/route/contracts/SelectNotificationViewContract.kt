/*
 * Lets a presenter read which of the five notification choices for the route are checked, and set
 * all five states and the button label at once.
 */
package app.route.contracts

import app.model.student.Route

/**
 * The notification choices for one route.
 */
interface SelectNotificationViewContract : BaseView {
    val route: Route
    fun isLeaveSchoolChecked(): Boolean
    fun isArriveSchoolChecked(): Boolean
    fun isArriveBusStopChecked(): Boolean
    fun isFiveMinutesChecked(): Boolean
    fun isTenMinutesChecked(): Boolean
    fun setButtonText(text: String)
    fun setCheckedStates(arriveSchool: Boolean, leaveSchool: Boolean, arriveBusStop: Boolean, fiveMinutes: Boolean, tenMinutes: Boolean)
}
