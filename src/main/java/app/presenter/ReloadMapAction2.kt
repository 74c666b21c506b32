/*
 * Delegates straight to the presenter's onFirebaseUidError.
 */
package app.presenter

class ReloadMapAction2(private val presenter: MapPresenter) : () -> Unit {
    override operator fun invoke() {
        presenter.onFirebaseUidError()
    }
}
