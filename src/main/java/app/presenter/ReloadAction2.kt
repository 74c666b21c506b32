package app.presenter

class ReloadAction2(private val presenter: MapPresenter) : () -> Unit {

    /**
     * Reloading is handled by the presenter's Firebase UID error path.
     */
    override fun invoke() {
        presenter.onFirebaseUidError()
    }
}
