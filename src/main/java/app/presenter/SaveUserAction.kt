/*
 * Takes a route result but ignores it, only queuing HideProgressAction so the progress indicator
 * hides before onDone runs.
 */
package app.presenter

import app.model.student.Route

class SaveUserAction(private val presenter: RouteMonitorPresenter,
                     private val onDone: () -> Unit) : (Route) -> Unit {

    override fun invoke(route: Route) {
        presenter.mapPresenter.activeQueue.queueTask(HideProgressAction(presenter, onDone))
    }
}
