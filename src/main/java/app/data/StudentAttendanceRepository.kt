/*
 * Keeps students and attendances in the local StudentDao and sends attendance and absence changes
 * through GraphQL. Remote writes do not touch the local tables; callers keep the two in step with
 * saveAttendances.
 */
package app.data

import api.graphql.GraphQLClient
import api.graphql.operations.SetAbsenceSeenMutation
import api.graphql.operations.SetAttendancesMutation
import app.core.callback.Callback
import app.core.subscriber.SubscriberTag
import app.data.dao.StudentDao
import app.model.student.AbsenceId
import app.model.student.Student
import app.model.student.StudentSetAttendance

class StudentAttendanceRepository(val graphQL: GraphQLClient, private val studentDao: StudentDao) : SubscriberTag {

    /**
     * Discards the server's string reply and reports the attendances that were sent, so the caller
     * gets back the same list it passed in.
     */
    class AttendanceUpdateCallback(
            private val callback: Callback<List<StudentSetAttendance>>,
            private val studentAttendances: List<StudentSetAttendance>) : Callback<String> {
        override fun onSuccess(response: String) = callback.onSuccess(studentAttendances)

        override fun onError(exception: Exception) = callback.onError(exception)
    }

    /**
     * The verify flag goes unchanged into the mutation; errors pass straight to the caller's
     * callback.
     */
    override fun updateStudentAttendance(stopId: String, verify: Boolean, studentAttendances: List<StudentSetAttendance>, callback: Callback<List<StudentSetAttendance>>) {
        graphQL.execute(SetAttendancesMutation(stopId, verify, studentAttendances), AttendanceUpdateCallback(callback, studentAttendances))
    }

    override fun saveAttendances(studentAttendances: List<StudentSetAttendance>) = studentDao.updateAttendances(studentAttendances)

    override fun saveStudents(students: List<Student>) = studentDao.insertStudents(students)

    /**
     * A null route id returns every stored student rather than none.
     */
    override fun getStudents(routeId: String?): List<Student> =
        if (routeId == null) studentDao.getAllStudents() else studentDao.getStudentsByRoute(routeId)

    /**
     * The supervisor saw the absence; the answer is the absence's id.
     */
    override fun confirmAbsence(absenceId: String, supervisorId: String, callback: Callback<AbsenceId>) =
        graphQL.execute(SetAbsenceSeenMutation(supervisorId, AbsenceId(absenceId)), callback)
}
