/*
 * Queued task that hides loading, resets map state, marks notifications seen and clears
 * checkingRoute.
 */
package app.presenter

class ResetStateAction(private val p: MapPresenter) : () -> Unit {

    override fun invoke() {
        p.view.hideLoading()
        p.resetState()
        p.onNotificationSeen()
        p.checkingRoute = false
    }
}
