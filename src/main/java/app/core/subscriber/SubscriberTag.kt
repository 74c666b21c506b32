/*
 * Contract for a route's student data, which has two styles of call. updateStudentAttendance and
 * confirmAbsence deliver their outcome later through a Callback. The save and get methods work
 * directly and return at once.
 */
package app.core.subscriber

import app.core.callback.Callback
import app.model.student.AbsenceId
import app.model.student.Student
import app.model.student.StudentSetAttendance

/**
 * The students of a route: attendances sent and kept locally, absences confirmed.
 */
interface SubscriberTag {
    /**
     * The callback receives either a list of StudentSetAttendance on success or an exception on
     * failure.
     */
    fun updateStudentAttendance(stopId: String, verify: Boolean, studentAttendances: List<StudentSetAttendance>, callback: Callback<List<StudentSetAttendance>>)

    fun saveAttendances(studentAttendances: List<StudentSetAttendance>)

    fun saveStudents(students: List<Student>)

    /**
     * routeId may be null, and how a null value is handled is left to the implementation.
     */
    fun getStudents(routeId: String?): List<Student>

    fun confirmAbsence(absenceId: String, supervisorId: String, callback: Callback<AbsenceId>)
}
