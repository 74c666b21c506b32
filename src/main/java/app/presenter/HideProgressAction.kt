/*
 * Hides the map view's progress indicator, then runs the supplied completion callback.
 */
package app.presenter

class HideProgressAction(private val presenter: RouteMonitorPresenter,
                         private val onDone: () -> Unit) : () -> Unit {

    override fun invoke() {
        presenter.mapPresenter.view.hideProgress()
        onDone()
    }
}
