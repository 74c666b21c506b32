/*
 * Builds arrival and visited text for stops and keeps live estimates in EstimationCache.
 * getEstimation reads the cache while holding the map's lock. A missing entry, or one older than
 * 30 seconds, starts requestEstimation. Its callback writes or removes the entry and calls
 * listener so the caller can read again. With no bus location known, waitingForLocation is set,
 * and updateLocation later calls listener with null once.
 */
package app.helper

import android.content.Context
import app.core.callback.Callback
import app.core2.AnalyticsEvents
import app.model.student.Route
import app.model.student.Stop
import app.model.student.Waypoint
import app.usecase.TimeEstimationUseCase
import com.prinora.domain.entity.GeoPoint
import com.prinora.school.BuildConfig
import com.prinora.school.R
import java.util.Date

class EstimationsHelper(
    val mTracker: AnalyticsEvents,
    private val mGetTimeEstimationForPartialSelectedRouteUseCase: TimeEstimationUseCase
) {

    var profile: String = ""
    var waitingForLocation = false
    var currentLocation: GeoPoint? = null
    /**
     * Receives a fresh Estimation, or null when the use case returns no waypoint or when a
     * location arrives after a wait. It is not called on errors.
     */
    var listener: ((Estimation?) -> Unit)? = null

    fun getEtaText(context: Context, route: Route, stop: Stop): String {
        val stopTimes = getEstimation(route, stop)
        // With no estimated time, the run block returns early with the calculating text.
        val formattedEta = stopTimes.estimatedTime?.let { DateHelper.getHourAmPm(it) } ?: run {
            return context.getString(R.string.map_title_my_stop_calculating_eta)
        }

        return context.getString(R.string.map_subtitle_other_stop_info, formattedEta)
    }

    fun getVisitedText(context: Context, route: Route, stop: Stop): String {
        // Pick-up routes read stop.rank and others read stop.position as the visited time, and
        // null gives empty text.
        val formattedVisited = DateHelper.getHourAmPmOrEmpty(
            if (route.isPickUp()) stop.rank else stop.position
        )
        return context.getString(R.string.map_subtitle_other_stop_info_visited, formattedVisited)
    }

    fun getEstimation(route: Route, stop: Stop): ParentStopTime {
        val lastArrivalInThisRoute: Long? = if (route.isPickUp()) {
            stop.rank
        } else {
            stop.position
        }

        // Inactive routes get only the last arrival, with no estimate.
        val stopTimes = if (EstimationCache.isLive(route)) {
            // Return the estimation returned by the OSRM service
            val cacheKey = EstimationCache.combineKey(route.id, stop.id)
            val now = Date().time
            val location = currentLocation
            // The use-case callback also writes this map, so reads and writes lock the same
            // object.
            val estimation = synchronized(EstimationCache.cache) {
                EstimationCache.cache[CacheKey(cacheKey)]
            }
            val estimatedTime = if (estimation == null) {
                if (location == null) {
                    mTracker.logSilently(
                        "EstimationsHelper",
                        "Wanted OSRM estimation but we don't know were's the bus"
                    )
                    waitingForLocation = true
                    null
                } else {
                    val description = CacheKey.describe(cacheKey)
                    mTracker.logSilently("EstimationsHelper", "No cached estimation for $description")
                    requestEstimation(cacheKey, now, location, stop)
                    null
                }
            } else if (now - estimation.requestTime > 30_000) {
                if (location == null) {
                    mTracker.logSilently(
                        "EstimationsHelper",
                        "Wanted OSRM estimation but we don't know were's the bus"
                    )
                    waitingForLocation = true
                    null
                } else {
                    mTracker.logSilently("EstimationsHelper", "Returning stale $estimation")
                    requestEstimation(cacheKey, now, location, stop)

                    // Return the previous estimation time
                    estimation.requestTime + estimation.duration
                }
            } else {
                mTracker.logSilently("EstimationsHelper", "Using cached $estimation")
                estimation.requestTime + estimation.duration
            }

            ParentStopTime(lastArrivalInThisRoute, estimatedTime)
        } else {
            ParentStopTime(lastArrivalInThisRoute)
        }
        return stopTimes
    }

    fun requestEstimation(cacheKey: String, now: Long, location: GeoPoint, stop: Stop) {
        mTracker.logSilently("EstimationsHelper", "Requesting OSRM estimation for ${CacheKey.describe(cacheKey)}")
        // The flag is true only for the "qapro" build type.
        val isDeveloperBuild = BuildConfig.BUILD_TYPE == "qapro"
        mGetTimeEstimationForPartialSelectedRouteUseCase.estimateTime(location, profile, stop.id, isDeveloperBuild, object : Callback<Waypoint?> {
            override fun onSuccess(model: Waypoint?) {
                model?.let {
                    mTracker.logSilently("EstimationsHelper", "Got duration ${it.distance}s or ${it.distance / 60.0}m")
                    // Waypoint.distance is logged as seconds and scaled by 1000 into milliseconds,
                    // so 90.5 gives 90_500. name carries the polyline. requestTime is the send
                    // time, so the arrival counts from when the request left.
                    val estimation = Estimation(requestTime = now, duration = (it.distance * 1000).toLong(), encodedPolyline = it.name)
                    synchronized(EstimationCache.cache) { EstimationCache.cache[CacheKey(cacheKey)] = estimation }
                    listener?.invoke(estimation)
                } ?: run {
                    // A null answer drops the entry, so the next read requests again.
                    synchronized(EstimationCache.cache) { EstimationCache.cache.remove(CacheKey(cacheKey)) }
                    listener?.invoke(null)
                }
            }

            // Errors leave the cached entry untouched and do not call listener.
            override fun onError(exception: Exception) {
                val elapsedTime = Date().time - now
                val description = CacheKey.describe(cacheKey)
                mTracker.logErrorRemote("EstimationsHelper", "Lost OSRM query for $description after ${elapsedTime}ms")
                mTracker.trackException(exception)
            }
        })
    }

    fun updateLocation(location: GeoPoint) {
        currentLocation = location

        // Clearing the flag makes the listener fire only once per wait.
        if (waitingForLocation) {
            listener?.invoke(null)
            waitingForLocation = false
        }
    }
}
