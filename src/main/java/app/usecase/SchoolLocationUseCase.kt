/*
 * fetchLocation runs execute with the empty request values. execute takes the selected route id
 * from the RouteController, asks the SchoolLocationRepository for that id's GeoPoint and answers
 * with it or with a failure; each path calls the callback exactly once and returns.
 */
package app.usecase

import app.core.callback.Callback
import app.core.subscriber.RouteController
import app.data.SchoolLocationRepository
import com.prinora.domain.entity.GeoPoint

class SchoolLocationUseCase(
    private val mRouteController: RouteController,
    private val mSchoolController: SchoolLocationRepository
) : UseCase<RequestValues, GeoPoint>() {

    override fun execute(requestValues: RequestValues, callback: Callback<GeoPoint>) {
        val routeSlug = mRouteController.selectedRouteId
        // A null or empty selected id fails with 10035 before any lookup.
        if (routeSlug == null || routeSlug.isEmpty()) {
            callback.onError(UseCaseInjector.getFailure(10035))
            return
        }
        // The location is looked up by the selected route id, not by the stored route. A missing
        // location fails with 10003.
        val schoolLocation = mSchoolController.getSchoolLocation(routeSlug)
        if (schoolLocation == null) {
            callback.onError(UseCaseInjector.getFailure(10003))
            return
        }
        callback.onSuccess(schoolLocation)
    }

    fun fetchLocation(callback: Callback<GeoPoint>) {
        run(UseCaseInjector.EMPTY_REQUEST_VALUES, callback)
    }
}
