/*
 * startRoute wraps the route id and goes through run. execute then empties the stored warned stops
 * and the whole tracking_data preferences, checks for a Firebase user id, and only with one asks
 * the RouteController to start the route, which answers the caller's callback directly.
 */
package app.usecase

import app.core.callback.Callback
import app.counter.Marker2
import app.core.subscriber.FirebaseController
import app.core.subscriber.RouteController
import com.prinora.domain.exceptions.WolaException

class StartRouteUseCase(
    private val routeController: RouteController,
    private val sharedPreferencesHelper: Marker2,
    private val firebaseController: FirebaseController
) :
    UseCase<RequestValues, Unit>() {

    override fun execute(requestValues: RequestValues, callback: Callback<Unit>) {
        // Any other RequestValues type throws ClassCastException here.
        val routeRequest = requestValues as RouteRequestValues

        // Limpiar primero el conjunto local de paradas avisadas
        val offStops = sharedPreferencesHelper.getWarnedStops()
        offStops.clear()
        // Writing the emptied set back under this key leaves the stored warned stops empty.
        sharedPreferencesHelper.getEditor("route_data").putStringSet(
            "route_attendance_warned_stops", offStops
        ).apply()
        // limpiar preferencias del tracking tambien
        sharedPreferencesHelper.getEditor("tracking_data").clear().apply()
        // Sin usuario actual no se puede continuar
        val userId = firebaseController.getCurrentUid()
        // Local data is already cleared at this point, so it is gone even when there is no user
        // and the route is never started.
        if (userId.isNullOrEmpty()) {
            // This fails before the RouteController is called, so no start is requested; a null
            // and an empty id both end here.
            callback.onError(WolaException(10048))
            return
        }
        // The caller's callback receives the result of startRoute.
        routeController.startRoute(routeRequest.routeId, callback)
    }

    fun startRoute(routeId: String, callback: Callback<Unit>) {
        // Wraps the id so that execute can cast it to RouteRequestValues.
        val requestValues = RouteRequestValues(routeId)
        run(requestValues, callback)
    }

    /**
     * execute casts its request to this type, so any direct caller of run must pass one too.
     */
    class RouteRequestValues(val routeId: String) : RequestValues
}
