package app.usecase

import app.core.callback.Callback
import app.core.subscriber.Marker2
import app.core.subscriber.RouteController
import app.core.subscriber.SubscriberTag
import app.data.StudentAttendanceRepository
import app.model.student.Route
import app.network.query.remote.StudentsQuery

/**
 * Loading sends only the students query for the nullable stopId. StudentRouteResolver gets the
 * request values, including defaultRouteId, and the callback.
 */
class RouteLoadUseCase(
    val studentController: SubscriberTag,
    val routeController: RouteController,
    val userController: Marker2
) : UseCase<Route>() {

    class LoadRouteRequestValues(
        val stopId: String?,
        val defaultRouteId: String
    ) : RequestValues

    override fun execute(requestValues: RequestValues, callback: Callback<Route>) {
        // Any other request type throws ClassCastException here.
        requestValues as LoadRouteRequestValues
        (studentController as StudentAttendanceRepository).graphQL.query(
                StudentsQuery(requestValues.stopId), StudentRouteResolver(this, requestValues, callback))
    }
}
