/*
 * Reads the students from the student controller inside execute and hands the list to the
 * callback's onError. invoke takes a route id and a plain lambda; a null request and a null
 * routeId both pass null to getStudents.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.SubscriberTag
import app.model.student.Student

/**
 * The students kept in the local database: those of one route, or all of them when no route is given.
 */
class GetLocalStudentsUseCase(private val studentController: SubscriberTag) :
    AsyncUseCase<GetLocalStudentsUseCase.RouteStudentsRequest, List<Student>>() {

    class RouteStudentsRequest(val routeId: String?) : RequestValues

    override fun execute(requestValues: RouteStudentsRequest?, callback: ErrorCallback<List<Student>>) =
        callback.onError(studentController.getStudents(requestValues?.routeId))

    operator fun invoke(routeId: String?, callback: (List<Student>) -> Unit) =
        run(RouteStudentsRequest(routeId)) { callback(it) }
}
