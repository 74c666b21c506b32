package app.presenter

import app.model.student.Route
import com.google.android.gms.maps.model.Marker
import java.util.concurrent.ConcurrentHashMap

/**
 * Clears all markers and polylines from the map and reloads the presenter 
 * state for the given route.
 */
internal class ResetMapAction(private val owner: MapPresenter, private val route: Route) : () -> Unit {

    override fun invoke() {
        // The route is stored first so the RouteStateAction check below sees the new route.
        owner.route = route

        val markerHelper = owner.markerHelper

        //MARKER REMOVE 
        val first = markerHelper.firstStopMarker
        if (first != null) {
            // remove marker from map
            first.remove()
            // remove marker for future references
            markerHelper.firstStopMarker = null
        }
        val destination = markerHelper.lastStopMarker
        if (destination != null) {
            markerHelper.lastStopMarker = null
            // remove marker from map
            destination.remove()
        }
        val bus = markerHelper.busMarker
        if (bus != null) {
            // remove marker from map
            bus.remove()
            // remove marker from future references
            markerHelper.busMarker = null
        }
        val location = markerHelper.myLocationMarker
        if (location != null) {
            // remove marker from map
            location.remove()
            // remove marker from future references
            markerHelper.myLocationMarker = null
        }
        // Stop markers are removed from the map, then a new empty map replaces the old one.
        val markers = markerHelper.markersByStop.elements()
        while (markers.hasMoreElements()) {
            // remove marker from map
            markers.nextElement().remove()
        }
        markerHelper.markersByStop = ConcurrentHashMap<Int, Marker>()

        //POLYLINE REMOVE
        val routePolyline = markerHelper.busPolyline
        if (routePolyline != null) {
            // remove polyline from map
            routePolyline.remove()
            // remove polyline from future references
            markerHelper.busPolyline = null
        }
        val estimatedRoute = markerHelper.estimationPolyline
        if (estimatedRoute != null) {
            // remove polyline from map
            estimatedRoute.remove()
            // remove polyline from future references
            markerHelper.estimationPolyline = null
        }

        // The route state is shown through the queue, not inline.
        if (owner.route != null) {
            // a route is set so we show it 
            owner.activeQueue.queueTask(RouteStateAction(owner, owner.route!!))
        }

        // firstStopMarker is null at this point, so SchoolMarkerCallback creates a new school
        // marker instead of moving one.
        owner.getRouteSelectedSchoolLocationUseCase.fetchLocation(SchoolMarkerCallback(owner))

        owner.reloadRoutes()

        // pendingOnlineState has three states: true starts the route, false stops it, null leaves
        // it unchanged.
        if (owner.pendingOnlineState == true) {
            // start route
            owner.startRoute()
        } else if (owner.pendingOnlineState == false) {
            // similarly stop route if it's requested
            owner.stopRoute()
        }

        // A pending monitor request is applied only after the map has been rebuilt.
        val route = owner.pendingMonitorValidation
        if (route != null) {
            // handle the request to monitor a route
            owner.onMonitorRouteChange(route)
        }

        // Loading is hidden and the update state reset only after every reset step has run.
        owner.view.hideLoading()
        owner.resetUpdateState()
    }

}
