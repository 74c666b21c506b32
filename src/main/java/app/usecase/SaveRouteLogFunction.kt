/*
 * Works as a function that takes a log data map and writes it as a route log under the route's
 * school id and route id, using the parent use case's Firebase controller. The result goes to a
 * PublishTrackingLogCallback built from the parent, the same data and the request values.
 */
package app.usecase

import app.model.student.Route

class SaveRouteLogFunction(
    private val parent: PublishTrackingLogUseCase,
    private val route: Route,
    private val listener: PublishTrackingLogUseCase.PublishRequestValues
) : (Map<String, Any?>) -> Unit {

    override fun invoke(data: Map<String, Any?>) {
        val controller = parent.firebaseController
        val schoolId = route.schoolId
        val routeId = route.id
        controller.addRouteLog(
            schoolId,
            routeId,
            data,
            PublishTrackingLogCallback(parent, data, listener)
        )
    }

}
