package app.helper

import app.model.student.Route

/**
 * In-memory cache of estimations, keyed by route and stop.
 */
object EstimationCache {
    /**
     * Every access in EstimationsHelper synchronizes on this map instance.
     */
    internal var cache = HashMap<CacheKey, Estimation>()

    fun isLive(route: Route): Boolean {
        return route.active
    }

    /**
     * E.g. route "r1" and stop "s2" give "r1:s2".
     */
    fun combineKey(routeId: String, stopId: String): String {
        return "$routeId:$stopId"
    }
}
