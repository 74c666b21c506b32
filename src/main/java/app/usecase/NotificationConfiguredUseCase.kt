/*
 * Decides whether notifications count as configured for the loaded user and reports that Boolean
 * through the callback's onError. A user with a null or empty name is reported false. Otherwise a
 * route must exist, taken from the request or else from the controller. Parents also need a
 * current slot and configured notifications for that route.
 */
package app.usecase

import app.core.callback.ErrorCallback
import app.core.subscriber.Marker2
import app.core.subscriber.RouteController
import app.model.student.Person
import app.model.student.Route

class NotificationConfiguredUseCase(private val routeController: RouteController, private val userController: Marker2) : AsyncUseCase<RequestValues, Boolean?>() {

    class NotificationRequest(val route: Route?) : RequestValues

    fun isNotificationConfigured(callback: (Boolean) -> Unit) {
        run(NotificationRequest(null)) { callback(it == true) }
    }

    override fun execute(requestValues: RequestValues, callback: ErrorCallback<Boolean?>) {
        val passedRoute = (requestValues as NotificationRequest).route
        val user = userController.loadUser()
        if (user.name.isNullOrEmpty()) {
            callback.onError(false)
            return
        }
        val route = passedRoute ?: routeController.getRoute()
        // For example, a parent whose route has no current slot gets false, and a non-parent with
        // any route gets true.
        val configured = route != null && (user.role === Person.Role.PARENTS && route.currentSlot() != null && routeController.hasConfiguredNotifications(route.id) || user.role !== Person.Role.PARENTS)
        callback.onError(configured)
    }
}
