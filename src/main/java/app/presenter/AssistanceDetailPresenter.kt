/*
 * Drives the absence form for one student. bindView fills the view from the student's stored
 * absence and keeps that absence in detail. hasChanges compares the form input against that
 * snapshot, and reloadStudents refetches the students after a save. bindView must run first,
 * because it sets both detail and the reason length limit that hasChanges reads.
 */
package app.presenter

import app.core.callback.Callback
import app.model.student.Absence
import app.model.student.Student
import com.prinora.school.navigator.contract.ParentNavigator
import app.route.contracts.FareView
import app.usecase.HasRoutesUseCase
import app.usecase.RefreshLastNotificationUseCase
import app.usecase.RouteLoadUseCase
import app.usecase.UpdateAbsenceUseCase
import com.prinora.school.R

class AssistanceDetailPresenter(view: FareView,
        navigator: ParentNavigator,
        refreshLastNotificationsUseCase: RefreshLastNotificationUseCase,
        havePendingNotifications: HasRoutesUseCase,
        internal val createOrUpdateAbsenceUseCase: UpdateAbsenceUseCase,
        private val getRemoteStudentsUseCase: RouteLoadUseCase) : NotificationPresenter<FareView, ParentNavigator>(view, navigator, refreshLastNotificationsUseCase, havePendingNotifications) {

    /**
     * Read from resources in bindView and 0 until then, so before that any non-empty reason makes
     * hasChanges return false.
     */
    private var maxReasonLength = 0
    /**
     * Snapshot of the absence shown in the form; while it is null, hasChanges always returns
     * false.
     */
    internal var detail: Absence? = null

    override fun bindView() {
        subscribeNotifications()
        maxReasonLength = getContext().resources.getInteger(R.integer.max_absence_strict_length)
        navigator.showBackButton()
        // The view must already hold a student, or this throws.
        val student = view.getFare()!!
        view.showFareTotal(student.name)
        val absence = student.absence ?: Absence("", false, false, "", null, null)
        detail = absence
        view.setFareEnabled(absence.pickUp)
        view.setFareVisible(absence.dropOff)
        view.showFareDetail(absence.reason)
        val titleRes = when (absence.computeStatus()) {
            Absence.AbsenceStatus.GOING -> R.string.assistance_detail_button_title
            else -> R.string.assistance_detail_button_update_title
        }
        view.showFareLabel(getString(titleRes))
    }

    fun hasChanges(pickUp: Boolean, dropOff: Boolean, reason: String): Boolean {
        detail?.let {
            // A reason over the limit reports no change, whatever the flags are.
            if (reason.length > maxReasonLength) return false
            // With neither flag stored, only the flags count: stored (false, false) and input
            // (true, false, "x") gives true, while a changed reason alone gives false.
            if (!it.pickUp && !it.dropOff) {
                return (it.pickUp != pickUp || it.dropOff != dropOff)
            } else {
                return it.pickUp != pickUp || it.dropOff != dropOff || it.reason != reason
            }
        }
        return false
    }

    /** The route's students come again, so the saved absence shows when the list or the form opens again. */
    fun reloadStudents(student: Student) = getRemoteStudentsUseCase(student.routeId, student.routeId, object : Callback<List<Student>> {
        override fun onSuccess(result: List<Student>) {}
        override fun onError(error: Exception) = view.showError(error)
    })
}
