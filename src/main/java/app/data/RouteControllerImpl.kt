/*
 * Implements RouteController over Room DAOs for routes, events, stops and polylines, over the
 * preferences helper that holds the selected route id, and over GraphQL and HTTP requests for
 * remote data. getRoute, getSupervisorData and updateVisitedLastStop key off getSelectedRouteId,
 * so they return null or do nothing until setSelectedRouteId has stored an id. Remote calls report
 * through the Callback they are given.
 */
package app.data

import api.graphql.GraphQLClient
import api.graphql.HttpRequestSender
import app.core.subscriber.RouteController
import app.core2.AnalyticsEvents
import app.counter.Marker2
import api.graphql.operations.StartRouteMutation
import app.core.callback.Callback
import app.data.dao.PolylineDao
import app.data.dao.RouteDao
import app.data.dao.RouteDao2
import app.data.dao.RouteEventDao
import app.data.dao.StopIdRouteNameDao
import app.helper.DataSource
import app.model.student.Route
import app.model.student.RouteEvent
import app.model.student.RouteSupervisorCheckData
import app.model.student.StopIdRouteName
import app.model.student.TripState
import app.net.Md5Hasher
import app.network.query.remote.RouteEncodedPolylineQuery
import app.network.query.remote.RouteQuery
import app.network.query.remote.RouteStatusQuery
import app.util.extensions.routeCoordinates
import com.prinora.domain.entity.GeoPoint
import java.util.Date

class RouteControllerImpl(
    @JvmField val graphQL: GraphQLClient,
    @JvmField val routeDao: RouteDao,
    @JvmField val routeEventsDao: RouteEventDao,
    @JvmField val sharedPreferencesHelper: Marker2,
    @JvmField val serverRequest: HttpRequestSender,
    @JvmField val polylineDao: PolylineDao,
    private val stopRouteDao: StopIdRouteNameDao,
    @JvmField val tracker: AnalyticsEvents,
    private val polylineHelper: DataSource,
    private val encryptionHelper: Md5Hasher
) : RouteController {

    override fun getUnreadRouteEvents(): List<RouteEvent> {
        // Unread events since today's midnight
        val date = Date().apply { setHours(0); setMinutes(0); setSeconds(0) }
        // The cutoff is local midnight, because Date's setters use the default time zone, and it
        // is passed as epoch milliseconds.
        return routeEventsDao.getUnreadRouteEvents(date.time)
    }

    override fun getRoute(): app.model.student.Route? {
        // Every disk read is logged; with no selected route, the DAO is not asked and null is
        // returned.
        getSelectedRouteId()?.let {
            tracker.logSilently("RouteControllerImpl", "Reading full route from disk")
            return routeDao.findRoute(it)
        }
        return null
    }

    override fun getSelectedRouteId(): String? {
        // Null until setSelectedRouteId has stored an id.
        return sharedPreferencesHelper.getString("route_id_selected")
    }

    override fun setSelectedRouteId(routeId: String) =
        sharedPreferencesHelper.getEditor("user_data").putString("route_id_selected", routeId).apply()

    override fun saveRouteEvent(routeId: String, message: String, createdAt: Long): Boolean =
        routeEventsDao.saveRouteEvent(routeId, message, createdAt)

    /**
     * Null when no route is selected.
     */
    override fun getSupervisorData(): RouteSupervisorCheckData? = getSelectedRouteId()?.let { routeDao.findRouteSummary(it) }

    override fun fetchRoute(routeId: String, schoolId: String, callback: Callback<Route>) =
        graphQL.execute(RouteQuery(routeId, schoolId, polylineHelper), callback)

    override fun fetchTrip(routeId: String, callback: Callback<TripState>) = graphQL.execute(RouteStatusQuery(routeId), callback)

    override fun startRoute(routeId: String, callback: Callback<Unit>) = graphQL.execute(StartRouteMutation(routeId), callback)

    override fun updateRoute(route: Route) = routeDao.saveRoute(route)

    /**
     * Does nothing when no route is selected.
     */
    override fun updateVisitedLastStop(stopId: String) {
        getSelectedRouteId()?.let { routeDao.updateVisitedLastStop(it, stopId) }
    }

    /**
     * The route service's polyline through the points, cached under the hash of their coordinates.
     */
    override fun fetchPolyline(routeId: String, points: List<GeoPoint>, callback: Callback<String>) {
        val coordinates = routeCoordinates(points)
        // The key is the hash of the coordinates alone, not of routeId, so two routes with the
        // same stops in the same order share one cached polyline.
        val busStopsHash = encryptionHelper.hash(coordinates)
        val cached = polylineDao.getPolyline(busStopsHash)
        if (cached != null) {
            // A cache hit answers at once on the caller's thread, with no request.
            callback.onSuccess(cached)
        } else {
            // On a miss, PolylineLoadCallback receives the caller's callback, this controller, the
            // route id and the hash that the cache was looked up by.
            serverRequest.send(RouteEncodedPolylineQuery(coordinates), PolylineLoadCallback(callback, this, routeId, busStopsHash), null)
        }
    }

    override fun getStopsWithRouteName(stopIds: List<String>): List<StopIdRouteName> = stopRouteDao.getStopsWithRouteName(stopIds)

    /**
     * Whether the route's notifications were configured (ConfigureRouteCallback notes the route in route_data).
     */
    override fun hasConfiguredNotifications(routeId: String): Boolean =
        sharedPreferencesHelper.getStringSet("route_data", "route_configured_notifications").contains(routeId)

    /**
     * Reaches the Room database through the RouteDao2 cast and empties every table in it, not only
     * the route tables. It throws ClassCastException if routeDao is not a RouteDao2, and Room
     * rejects this call on the main thread.
     */
    override fun clearDatabase() = (routeDao as RouteDao2).database.clearAllTables()

    override fun markRouteEventsSeen() = routeEventsDao.markAllSeen()

}
