/*
 * Points the route info helper's profile at the last visited stop and empties the shared
 * estimation cache while holding the cache's own lock. It then calls the helper's listener with
 * null, if one is set.
 */
package app.presenter

import app.helper.EstimationCache

class ClearEstimationCacheAction(private val presenter: MapPresenter) : () -> Unit {

    override fun invoke() {
        val helper = presenter.routeInfoHelper
        val value = presenter.recentlyVisitedRefresher.lastStopVisited
        helper.profile = value

        helper.mTracker.logSilently(TAG, "Clearing estimation cache")

        synchronized(EstimationCache.cache) {
            EstimationCache.cache.clear()
        }
        helper.listener?.invoke(null)
    }

    companion object {
        private const val TAG = "EstimationsHelper"
    }
}
