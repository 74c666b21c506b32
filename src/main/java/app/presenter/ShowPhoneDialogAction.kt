/*
 * Shows a confirm dialog whose message is the student's parent username and email on two lines,
 * with positive and cancel buttons. ParentDialingCallback receives the choice for that student.
 */
package app.presenter

import app.attendance.StudentMutableAttendance
import com.prinora.school.R

class ShowPhoneDialogAction(private val presenter: BasePresenter<*, *>, private val student: StudentMutableAttendance) : Function0<Unit> {
    override fun invoke() {
        presenter.view.showConfirmDialog(
            student.data.parent.username + "\n" + student.data.parent.email,
            presenter.getString(R.string.assistance_dialog_phone_positive),
            presenter.getString(R.string.common_cancel),
            ParentDialingCallback(presenter, student)
        )
    }
}
