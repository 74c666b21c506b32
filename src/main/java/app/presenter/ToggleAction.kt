/*
 * A queued action that enables or disables the map view's buttons according to show.
 */
package app.presenter

class ToggleAction(val show: Boolean, val presenter: MapPresenter) :
    () -> Unit {
    override fun invoke() {
        presenter.view.setButtonsEnabled(show)
    }
}
