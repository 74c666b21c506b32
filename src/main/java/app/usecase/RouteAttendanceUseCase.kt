/*
 * Sends student attendance updates and returns the updated route. A stop request goes out in one
 * call that AttendanceCallback finishes. A route request is sent one attendance at a time, each
 * call started from the previous one's success.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.core.subscriber.SubscriberTag
import app.data.StudentAttendanceRepository
import app.model.student.Route
import app.model.student.StudentSetAttendance

/**
 * Publish attendance for students.
 *
 * It receives a list containing every student with its new attendance state and
 * updates the given route with that data.
 */
class RouteAttendanceUseCase(val routeController: RouteController, val studentController: SubscriberTag) : UseCase<RouteAttendanceUseCase.AttendanceRequest, Route>() {

    /**
     * Base of the two request shapes that execute accepts.
     */
    open class AttendanceRequest : RequestValues

    data class StopRequestValues(
            val stopId: String,
            val markStopAsVisited: Boolean,
            val studentAttendances: List<StudentSetAttendance>) : AttendanceRequest()

    data class RouteRequestValues(
            val studentAttendances: List<StudentSetAttendance>) : AttendanceRequest()

    override fun execute(requestValues: AttendanceRequest, callback: Callback<Route>) {
        when (requestValues) {
            is StopRequestValues -> studentController.updateStudentAttendance(requestValues.stopId,
                    requestValues.markStopAsVisited, requestValues.studentAttendances,
                    AttendanceCallback(requestValues, this, callback))
            is RouteRequestValues -> syncAttendances(requestValues, callback)
        }
    }

    /**
     * Sends the attendance of one student at a time.
     *
     * This function recursively sends the remaining attendances to the server.
     */
    fun syncAttendances(requestValues: RouteRequestValues, callback: Callback<Route>) {
        // The list must not be empty, since first() throws on an empty list, and its stopId must
        // be set.
        val studentAttendances = requestValues.studentAttendances.first()
        // Each attendance is sent alone with markStopAsVisited false, so a route sync never marks
        // stops visited.
        studentController.updateStudentAttendance(studentAttendances.stopId!!, false, listOf(studentAttendances), object : Callback<List<StudentSetAttendance>> {
            override fun onSuccess(response: List<StudentSetAttendance>) {
                (studentController as StudentAttendanceRepository).saveAttendances(response)
                // For example, three attendances make three calls in sequence, and the route is
                // returned after the third.
                if (requestValues.studentAttendances.size == 1) {
                    callback.onSuccess(routeController.getRoute()!!)
                    return
                }
                val remainingAttendances = requestValues.studentAttendances.drop(1)
                syncAttendances(RouteRequestValues(remainingAttendances), callback)
            }

            // An error stops the chain: attendances already saved stay saved, and the rest are not
            // sent.
            override fun onError(e: Exception) {
                callback.onError(e)
            }
        })
    }
}
