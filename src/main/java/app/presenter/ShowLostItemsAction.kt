/*
 * Runs the recent-login check and hands its result to the map presenter's offline monitor security
 * check.
 */
package app.presenter

class ShowLostItemsAction(private val presenter: MapPresenter) : () -> Unit {

    override fun invoke() {
        presenter.isRecentLoginValidUseCase.run(null) { presenter.checkMonitorSecurityOffline(it) }
    }
}
