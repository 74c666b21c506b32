/*
 * Completes a per-stop attendance update: once the server accepts the attendances, it marks the
 * stop as visited if asked, stores the returned attendances and hands the current route to the
 * caller. Errors pass straight through.
 */
package app.usecase

import app.core.callback.Callback
import app.data.RouteControllerImpl
import app.data.StudentAttendanceRepository
import app.model.student.Route
import app.model.student.StudentSetAttendance

class AttendanceCallback(
    private val requestValues: RouteAttendanceUseCase.StopRequestValues,
    private val useCase: RouteAttendanceUseCase,
    private val callback: Callback<Route>
) : Callback<List<StudentSetAttendance>> {
    override fun onSuccess(response: List<StudentSetAttendance>) {
        // Runs before getRoute below, so the returned route already shows the stop as visited.
        if (requestValues.markStopAsVisited) {
            (useCase.routeController as RouteControllerImpl).updateVisitedLastStop(requestValues.stopId)
        }
        (useCase.studentController as StudentAttendanceRepository).saveAttendances(response)
        callback.onSuccess((useCase.routeController as RouteControllerImpl).getRoute()!!)
    }

    override fun onError(e: Exception) {
        callback.onError(e)
    }
}
