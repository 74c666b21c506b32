/*
 * Runs the recent-login check on the map presenter and passes its result to
 * checkMonitorSecurityOffline.
 */
package app.presenter

class ResetDataAction(val owner: RouteMonitorPresenter) : () -> Unit {
    override fun invoke() {
        val map = owner.mapPresenter
        map.isRecentLoginValidUseCase.run(null) { result -> map.checkMonitorSecurityOffline(result) }
    }
}
