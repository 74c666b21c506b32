package app.presenter

import app.attendance.StudentMutableAttendance
import d.c.b.e.a.b1

class ShowResultAction(private val presenter: RouteMonitorPresenterImpl) : (StudentMutableAttendance) -> Unit {

    /**
     * Forwards each attendance result to the map presenter unchanged.
     */
    override fun invoke(attendance: StudentMutableAttendance) {
        presenter.mapPresenter.b1(attendance)
    }
}
