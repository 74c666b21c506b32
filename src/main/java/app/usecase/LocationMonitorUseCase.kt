/*
 * Starts or stops Firebase location listening for the current route, but only for users whose role
 * is MONITOR. For a monitor, a disabled request or a missing route discards the location listener.
 * Otherwise the route's school id and route id are handed to the controller together with the
 * caller's callback, which receives Long values. The companion helper forwards a Long to an
 * optional lambda and does nothing when that lambda is null.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.FirebaseController
import app.core.subscriber.Marker2
import app.core.subscriber.RouteController
import app.model.student.Person

class LocationMonitorUseCase(
    private val firebaseController: FirebaseController,
    private val userController: Marker2,
    private val routeController: RouteController
) : AsyncUseCase<RequestValues, Long>() {

    class MonitorRequest(val enabled: Boolean) : RequestValues

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<Long>) {
        val enabled = (requestValues as MonitorRequest).enabled
        val user = userController.getUserType()
        // Other roles return without calling the callback or touching any listener; the role is
        // compared by reference.
        if (user !== Person.Role.MONITOR) {
            return
        }
        val route = routeController.getRoute()
        if (route == null || !enabled) {
            firebaseController.discardLocationListener()
            return
        }
        firebaseController.listenForLocationChanges(
            route.schoolId,
            route.id,
            callback
        )
    }

    companion object {
        @JvmStatic
        fun notifyLocation(callback: ((Long) -> Unit)?, response: Long) {
            callback?.invoke(response)
        }
    }
}
