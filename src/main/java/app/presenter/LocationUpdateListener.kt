/*
 * Receives location fixes and errors from the location service and turns them into attendance
 * checks and map updates on a MapPresenter. Each fix first goes, synchronously, either to the
 * next-stop check or to a diagnostic map notification. The stop check runs only when distance
 * checking is on and the route is active. Then, inside postAction, the fix is stored as the
 * presenter's last point, and a task slotted under MAP_REFRESH_POSITION redraws the map according
 * to the user's role.
 */
package app.presenter

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.prinora.domain.entity.GeoPoint
import com.prinora.domain.exceptions.WolaException
import com.prinora.school.R
import com.prinora.school.services.LocationService
import app.model.student.Person
import app.util.loadBitmap
import app.util.postAction
import app.util.toBitmapDescriptor

internal class LocationUpdateListener(
        val presenter: MapPresenter,
        val checkDistance: Boolean
) : LocationService.LocationListener {

    /**
     * Errors only lead to a route reload for monitors, queued under MAP_MONITOR_UPDATE_BUS; every
     * other role ignores them.
     */
    override fun onError(exception: WolaException) {
        presenter.activeQueue.slotTask(MessageCodes.MAP_MONITOR_UPDATE_BUS) {
            when (presenter.userRole) {
                Person.Role.MONITOR -> presenter.reloadRoute()
                else -> {}
            }
        }
    }

    override fun onLocation(latitude: Double, longitude: Double, accuracy: Float) {
        // Without a loaded route neither the stop check nor the notification runs, but the
        // position below is still stored and drawn.
        presenter.route?.let { route ->
            if (checkDistance && route.active) {
                presenter.attendancePresenter.checkNextStop(
                    route = route,
                    latitude = latitude,
                    longitude = longitude,
                    accuracy = accuracy
                )
            } else {
                // Reports why no stop check ran; accuracy is truncated to whole units, so 12.8f is
                // passed as 12.
                presenter.showMapNotification(-1, accuracy.toInt(), -1L, "isActive: ${route.active} isDistanceCheckEnabled: $checkDistance")
            }
        }

        postAction {
            // The slotted task reads lastGeoPoint again when it runs, so it draws whatever point
            // is stored at that moment rather than the one captured here.
            presenter.lastGeoPoint = GeoPoint(latitude, longitude)

            presenter.activeQueue.slotTask(MessageCodes.MAP_REFRESH_POSITION) {
                when (presenter.userRole) {
                    Person.Role.PARENTS -> {
                        presenter.lastGeoPoint?.let {
                            presenter.markerHelper.run {
                                map?.let { googleMap ->
                                    if (lastStopMarker == null) {
                                        // Parents get a single user marker: it is added on the
                                        // first fix, centred on the point by the 0.5 anchors, and
                                        // moved with animateMarkerTo on later fixes.
                                        lastStopMarker = googleMap.addMarker(
                                                MarkerOptions().apply {
                                                    title("user")
                                                    anchor(0.5f, 0.5f)
                                                    position(LatLng(it.latitude, it.longitude))
                                                    icon(toBitmapDescriptor(loadBitmap(context, R.drawable.ic_marker_user)))
                                                }
                                        )
                                    } else {
                                        animateMarkerTo(
                                            lastStopMarker!!,
                                            LatLng(it.latitude, it.longitude),
                                            latLngInterpolator
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Monitors first get route info updated from the point. The bus marker (styled
                    // by the route's active flag) and the map bounds are updated only once a route
                    // is loaded.
                    Person.Role.MONITOR -> {
                        presenter.lastGeoPoint?.let { presenter.routeInfoHelper.updateLocation(it) }
                        val position = presenter.lastGeoPoint
                        val route = presenter.route
                        if (position != null && route != null) {
                            presenter.markerHelper.updateBusMarker(position, route.active)
                            presenter.fitMapBounds(false)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

}
