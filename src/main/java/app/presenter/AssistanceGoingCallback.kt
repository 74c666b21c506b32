/*
 * Handles the result of saving an absence. On success it hides the loader, refetches the students
 * and shows a message with the student's name, chosen by the saved absence's status. On error it
 * hides the loader and shows the error.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.Absence
import app.model.student.Student
import com.prinora.school.R

class AssistanceGoingCallback(private val presenter: AssistanceDetailPresenter,
                              private val assistance: Absence) : Callback<Unit> {

    override fun onSuccess(response: Unit) {
        presenter.view.hideLoading()
        presenter.reloadStudents(presenter.view.getFare()!!)
        // The when covers all four statuses, and each maps to its own success text.
        val messageId = when (assistance.computeStatus()) {
            Absence.AbsenceStatus.GOING -> R.string.assistance_detail_success_going_both
            Absence.AbsenceStatus.NOT_AFTERNOON -> R.string.assistance_detail_success_going_morning
            Absence.AbsenceStatus.NOT_MORNING -> R.string.assistance_detail_success_going_afternoon
            Absence.AbsenceStatus.NOT_ANY -> R.string.assistance_detail_success_going_none
        }
        presenter.view.showFareError(presenter.getFormattedString(messageId, presenter.view.getFare()!!.name))
    }

    override fun onError(exception: Exception) {
        presenter.view.hideLoading()
        presenter.view.showError(exception)
    }
}
