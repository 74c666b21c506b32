/*
 * Confirms a list of student absences one at a time for the loaded user, who must have an id and
 * the MONITOR role. execute copies the students into a working ArrayList and calls
 * confirmNextAbsence, which removes the head of the list and sends it to the repository.
 * ConfirmAbsenceCallback then either starts the next step with the shrunken list or, once the list
 * is empty, reports success. The first failure stops the chain and is passed to the caller.
 */
package app.usecase

import com.prinora.domain.exceptions.WolaException

import app.core.callback.Callback
import app.core.subscriber.Marker2
import app.data.StudentAttendanceRepository
import app.model.student.AbsenceId
import app.model.student.Person
import app.model.student.Student

class ConfirmAbsencesUseCase(
    private val studentController: StudentAttendanceRepository,
    private val userController: Marker2
) :
    UseCase<RequestValues, Unit>() {
    class ConfirmAbsencesRequestValues(val students: List<Student>) : RequestValues

    /**
     * Every step of the chain shares this one mutable list, so its size after a removal is the
     * number of absences still to confirm.
     */
    class ConfirmAbsenceCallback(private val remaining: ArrayList<Student>,
                                          private val useCase: ConfirmAbsencesUseCase,
                                          private val supervisorId: String,
                                          private val callback: Callback<Unit>,
                                          private val absenceId: String,
    ) : Callback<AbsenceId> {
				override fun onSuccess(response: AbsenceId) {
            // With three students, the third confirmation finds the list empty, so the caller gets
            // a single success.
            if (remaining.isEmpty()) {
                useCase.tracker.logSilently(TAG, "All absences confirmed")
                callback.onSuccess(Unit)
            } else {
                useCase.tracker.logSilently(TAG, "Confirmed absence, continuing with ${remaining.size}")
                useCase.confirmNextAbsence(supervisorId, remaining, callback)
            }
        }

        override fun onError(exception: Exception) {
            useCase.tracker.logErrorRemote(TAG, "Failed absence confirmation of $absenceId, remaining ${remaining.size}")
            callback.onError(exception)
        }
    }

    override fun execute(
        requestValues: RequestValues,
        callback: Callback<Unit>
    ) {
        requestValues as ConfirmAbsencesRequestValues
      val user = userController.loadUser()
      if (user.id != null && user.role == Person.Role.MONITOR) {
        // This is a copy, so removals leave the caller's list untouched.
        val remainingAbsences = ArrayList(requestValues.students)
        val supervisorId = user.id!!
        confirmNextAbsence(supervisorId, remainingAbsences, callback)
      } else {
        tracker.logErrorRemote(TAG, "Bad user ${user.id} trying to confirm absences")
        callback.onError(WolaException(10052))
      }
    }

    fun confirmAbsences(students: List<Student>, callback: Callback<Unit>) {
        run(ConfirmAbsencesRequestValues(students), callback)
    }

    fun confirmNextAbsence(
      supervisorId: String,
      remainingStudents: ArrayList<Student>,
      callback: Callback<Unit>
    ) {
        // The list must not be empty and the student must have an absence with an id; the !!
        // checks throw otherwise.
        val student = remainingStudents.removeAt(0)
        val absenceId = student.absence!!.absenceId
        studentController.confirmAbsence(absenceId!!,
          supervisorId,
          ConfirmAbsenceCallback(remainingStudents, this, supervisorId, callback, absenceId))
    }

    companion object {
        private const val TAG = "ConfirmAbsencesUseCase"
    }
}
