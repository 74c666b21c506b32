/*
 * Declares the loading, error, empty and refresh states of a schedule view.
 */
package app.route.contracts

interface ScheduleView : BaseView {
    fun showLoadingSchedule()

    fun hideLoadingSchedule()

    fun refreshSchedule()

    fun showScheduleError()

    fun showScheduleEmpty()
}
