/*
 * A no-argument function that sends the presenter to its Firebase UID error handling.
 */
package app.presenter

class FirebaseUidErrorAction(private val presenter: MapPresenter) : () -> Unit {

    /**
     * Reloading is handled by the presenter's Firebase UID error path.
     */
    override fun invoke() {
        presenter.onFirebaseUidError()
    }
}
