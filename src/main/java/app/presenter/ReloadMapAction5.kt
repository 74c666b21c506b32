/*
 * A no-argument action that hands straight off to the presenter's route reload.
 */
package app.presenter

class ReloadMapAction5(private val presenter: MapPresenter) : () -> Unit {

    override fun invoke() {
        presenter.reloadRoute()
    }
}
