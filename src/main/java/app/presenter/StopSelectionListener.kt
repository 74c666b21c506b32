/*
 * Handles a tap on a stop according to the user's role. For monitors, a tap on another stop queues
 * its details, and a tap on the current stop queues a resubmit of the route. For parents, an
 * active-device check runs first, and its result goes to onStopSelectedParent. Other roles do
 * nothing.
 */
package app.presenter

import app.model.student.Person
import app.model.student.RankedStop

class StopSelectionListener(private val presenter: MapPresenter) : MapPresenter.ValueListener {
    override fun  onStopSelected(i: Int) {
        when(presenter.userRole) {
            Person.Role.MONITOR -> {
                val route = presenter.route ?: return
                if(i != route.currentIndex()) {
                    // The !! throws if findSlotByIndex finds no slot for index i.
                    val stop = route.findSlotByIndex(i)!!

                    presenter.activeQueue.queueTask(ShowStopDetail(presenter, stop))
                } else {
                    presenter.activeQueue.queueTask(ApplyRoute(presenter))
                }
            }
            Person.Role.PARENTS -> presenter.checkRouteSelectedActiveDeviceUseCase.run(null) { presenter.onStopSelectedParent(presenter, i, it) }
            else -> { }
        }
    }

    private class ShowStopDetail(private val presenter: MapPresenter, private val p: RankedStop) : () -> Unit {
        override fun invoke() {
            presenter.view.animateVisibility(true) {}
            // Visited stops get visited wording. Other stops get route text relative to
            // afterStopId, which needs route to be non-null when this task runs.
            if (presenter.isStopVisited(p)) {
                presenter.view.showTitle(presenter.buildVisitedStopTitle(p))
                presenter.view.showStatus(presenter.buildVisitedStopText(p))
            } else {
                presenter.view.showTitle(presenter.buildOtherStopTitle(p))
                presenter.view.showStatus(presenter.buildRouteText(p, presenter.route!!.afterStopId))
            }
        }
    }

    private class ApplyRoute(private val presenter: MapPresenter) : () -> Unit {
        override fun invoke() {
            // The !! throws if the route became null between queueing and running.
            presenter.submitRoute(presenter.route!!)
        }
    }
}
