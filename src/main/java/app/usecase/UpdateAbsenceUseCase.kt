/*
 * updateAbsence wraps the student id and the absence and goes through run. execute picks the
 * mutation, sends it through the GraphQL client of the SubscriberTag, which must be a
 * StudentAttendanceRepository, and turns any success into Unit.
 */
package app.usecase

import api.graphql.operations.CreateAbsenceMutation
import api.graphql.operations.UpdateAbsenceMutation
import app.core.callback.Callback
import app.core.subscriber.SubscriberTag
import app.data.StudentAttendanceRepository
import app.model.student.Absence
import app.model.student.AbsenceId

/**
 * Records a student's absence for the morning and/or afternoon bus: a new one when the absence has no id yet,
 * otherwise a change of the existing one.
 */
class UpdateAbsenceUseCase(private val studentController: SubscriberTag) :
    UseCase<UpdateAbsenceUseCase.AbsenceRequest, Unit>() {

    class AbsenceRequest(val studentId: String, val absence: Absence) : RequestValues

    fun updateAbsence(studentId: String, absence: Absence, callback: Callback<Unit>) =
        run(AbsenceRequest(studentId, absence), callback)

    override fun execute(requestValues: AbsenceRequest, callback: Callback<Unit>) {
        val absence = requestValues.absence
        // Example: an absenceId of "" builds CreateAbsenceMutation for the student; a set id
        // builds UpdateAbsenceMutation and the studentId is not sent.
        val operation = if (absence.absenceId.isEmpty())
            CreateAbsenceMutation(requestValues.studentId, absence.pickUp, absence.dropOff, absence.reason)
        else UpdateAbsenceMutation(AbsenceId(absence.absenceId), absence.pickUp, absence.dropOff, absence.reason)
        (studentController as StudentAttendanceRepository).graphQL.execute(operation, object : Callback<Any?> {
            // The mutation's own result is dropped; the caller only learns of success or the
            // error.
            override fun onSuccess(result: Any?) = callback.onSuccess(Unit)
            override fun onError(error: Exception) = callback.onError(error)
        })
    }
}
