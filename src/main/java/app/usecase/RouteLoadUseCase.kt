/*
 * Loads the students for a stop, or with a null stopId, by running a StudentsQuery on the student
 * repository's GraphQL client. StudentRouteResolver receives the result together with the request,
 * including defaultRouteId, and reports to the callback. invoke wraps the two ids in a request and
 * passes it to run.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.Marker2
import app.core.subscriber.RouteController
import app.core.subscriber.SubscriberTag
import app.data.StudentAttendanceRepository
import app.model.student.Student
import app.network.query.remote.StudentsQuery

class RouteLoadUseCase(
    val studentController: SubscriberTag,
    val routeController: RouteController,
    val userController: Marker2
) : UseCase<RouteLoadUseCase.LoadRouteRequestValues, List<Student>>() {

    class LoadRouteRequestValues(
        val stopId: String?,
        val defaultRouteId: String
    ) : RequestValues

    override fun execute(requestValues: LoadRouteRequestValues, callback: Callback<List<Student>>) {
        (studentController as StudentAttendanceRepository).graphQL.execute(
                StudentsQuery(requestValues.stopId), StudentRouteResolver(this, requestValues, callback))
    }

    operator fun invoke(stopId: String?, defaultRouteId: String, callback: Callback<List<Student>>) =
        run(LoadRouteRequestValues(stopId, defaultRouteId), callback)
}
