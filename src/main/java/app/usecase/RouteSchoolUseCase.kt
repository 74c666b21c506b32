/*
 * Loads the message board of the current route from Firebase, using the route's school id and
 * route id to choose which messages to list.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.FirebaseController
import app.core.subscriber.RouteController
import app.data.FirebaseControllerImpl
import app.data.RouteControllerImpl
import app.model.student.BoardMessage

class RouteSchoolUseCase(
    private val firebaseController: FirebaseController,
    private val routeController: RouteController
) : UseCase<RequestValues, List<BoardMessage>>() {
    public override fun execute(
        requestValues: RequestValues,
        callback: Callback<List<BoardMessage>>
    ) {
        val route = (routeController as RouteControllerImpl).route
        if (route != null) {
            (firebaseController as FirebaseControllerImpl).run {
                listRouteMessages(route.schoolId, route.id, callback)
            }
        } else {
            // Without a current route no Firebase request is made, and the callback fails with
            // code 10045 through reportErrorCode.
            callback.reportErrorCode(10045)
        }
    }
}
