/*
 * Action that queues a ReloadRouteAction on the map presenter's queue.
 */
package app.presenter

class MapReloadAction(private val presenter: MapPresenter) : () -> Unit {
    override fun invoke() {
        presenter.activeQueue.queueTask(ReloadRouteAction(presenter))
    }
}
