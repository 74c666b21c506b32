/*
 * Supplies a string for the current route through the callback. If the route's text field is
 * non-empty, it is returned directly; that field is color for pick-up routes and headsign
 * otherwise. If it is empty, a point list is built and the controller fetches the polyline for it
 * with the caller's callback. A missing route reports the failure for code 10001.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.data.SchoolLocationRepository
import com.prinora.domain.entity.GeoPoint
import java.util.ArrayList

class RoutePolylineUseCase(
    private val mSchoolController: SchoolLocationRepository,
    private val mRouteController: RouteController
) : UseCase<RequestValues, String>() {

    override fun execute(requestValues: RequestValues, callback: Callback<String>) {
        val route = mRouteController.getRoute()
        val stops = route?.snapshotStops()
        if (route == null) {
            callback.onError(UseCaseInjector.getFailure(10001))
            return
        }
        val schoolContent = if (route.isPickUp) route.color else route.headsign
        if (schoolContent.isNullOrEmpty()) {
            // The capacity is the stop count plus one slot for the school location.
            val locations = ArrayList<GeoPoint>(stops!!.size + 1)
            // Find school location
            val schoolLocation = mSchoolController.getSchoolLocation(route.id)
            // When the school location is unknown, the list simply starts at the first stop.
            if (schoolLocation != null) {
                locations.add(schoolLocation)
            }
            // Stops are appended in the order the route snapshot returns them.
            for (stop in stops) {
                locations.add(stop.location)
            }
            mRouteController.fetchPolyline(route.id, locations, callback)
        } else {
            callback.onSuccess(schoolContent.toString())
        }
    }

    fun fetchPolyline(callback: Callback<String>) {
        run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)
    }
}
