/*
 * Handles the answer to the map dialog about calling a parent. A positive answer logs the parent
 * and student ids, then dials the parent's phone through the navigator. A negative answer does
 * nothing.
 */
package app.presenter

import app.attendance.StudentMutableAttendance
import app.dialog.MapDialog.MapDialogListener

class ParentDialingCallback(private val presenter: BasePresenter<*, *>, private val attendance: StudentMutableAttendance) : MapDialogListener {

    override fun onPositive() {
        val parent = attendance.data.parent
        presenter.tracker.logDebug("MapMonitorAttendanceS",
                "Dialing parent ${parent.id} for student ${attendance.data.id}")
        presenter.navigator.dialPhone(parent.phone)
    }

    override fun onNegative() {}
}
