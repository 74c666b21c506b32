package app.data

import api.graphql.GraphQLClient
import api.graphql.HttpRequestSender
import app.core.subscriber.RouteController
import app.core2.AnalyticsEvents
import app.counter.Marker2
import app.data.dao.PolylineDaoBase
import app.data.dao.RouteDao
import app.data.dao.RouteEventDao
import app.data.dao.StopIdRouteNameDao
import app.helper.DataSource
import app.model.student.RouteEvent
import app.net.Md5Hasher
import java.util.Date

class RouteControllerImpl(
    private val graphQL: GraphQLClient,
    private val routeDao: RouteDao,
    private val routeEventsDao: RouteEventDao,
    private val sharedPreferencesHelper: Marker2,
    private val serverRequest: HttpRequestSender,
    val polylineDao: PolylineDaoBase,
    private val stopRouteDao: StopIdRouteNameDao,
    private val tracker: AnalyticsEvents,
    private val polylineHelper: DataSource,
    private val encryptionHelper: Md5Hasher
) : RouteController {

    /**
     * Midnight is taken in the default time zone. Milliseconds are not cleared, so 15:42:10.250
     * becomes 00:00:00.250 today. The DAO gets epoch milliseconds.
     */
    override fun getUnreadRouteEvents(): List<RouteEvent> {
        // Unread events since today's midnight
        val date = Date().apply { setHours(0); setMinutes(0); setSeconds(0) }
        return routeEventsDao.getUnreadRouteEvents(date.time)
    }

    /**
     * Returns null when no route is selected. Otherwise it reads from disk on every call.
     */
    override fun getRoute(): app.model.student.Route? {
        getSelectedRouteId()?.let {
            tracker.logSilently("RouteControllerImpl", "Reading full route from disk")
            return routeDao.findRoute(it)
        }
        return null
    }

    override fun getSelectedRouteId(): String? {
        // The selected route id lives in preferences under this key and may be absent.
        return sharedPreferencesHelper.getString("route_id_selected")
    }

}
